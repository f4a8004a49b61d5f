/*
 * Orders exhibitors by firm using compareValues, which puts a null firm before any non-null one.
 */
package app.bravano;

import app.model.Exhibitor;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ExhibitorNameComparator implements Comparator<Exhibitor> {
    @Override
    public final int compare(Exhibitor a, Exhibitor b) {
        return ComparisonsKt.compareValues(a.getFirm(), b.getFirm());
    }
}
