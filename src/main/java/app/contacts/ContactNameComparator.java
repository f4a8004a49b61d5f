/*
 * Orders contacts by full name in natural order through Kotlin's compareValues, which puts a null
 * name before any non-null one.
 */
package app.contacts;

import com.drareren.fenvebex.eccn2023.repository.networking.Contact;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ContactNameComparator implements Comparator<Contact> {
    @Override
    public final int compare(Contact first, Contact second) {
        return ComparisonsKt.compareValues(first.getFullName(), second.getFullName());
    }
}
