package app.bravano;

import app.model.Exhibitor;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ExhibitorNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((Exhibitor) a).getFirm(), ((Exhibitor) b).getFirm());
    }
}
