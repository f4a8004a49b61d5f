package app.contacts;

import com.drareren.fenvebex.eccn2023.repository.networking.Contact;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Ascending by full name. compareValues places a null name before any non-null one.
 */
public final class ContactNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((Contact) first).getFullName(), ((Contact) second).getFullName());
    }
}
