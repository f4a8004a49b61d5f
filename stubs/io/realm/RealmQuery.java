// Stand-in for Realm's io.realm.RealmQuery over the in-memory store of the Realm stand-in.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class RealmQuery<E extends RealmObject> {
    final Class<E> type;
    private String sortField;

    RealmQuery(Class<E> type) {
        this.type = type;
    }

    /** Ascending by the field's value, null values first. */
    public RealmQuery<E> sort(String field) {
        this.sortField = field;
        return this;
    }

    public E findFirst() {
        List<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = new RealmResults<>(this);
        Realm.watch(results);
        return results;
    }

    /**
     * Package-private here and returns a detached list, while Realm's findAll is public and
     * returns live RealmResults.
     */
    @SuppressWarnings("unchecked")
    List<E> findAll() {
        List<E> all = new ArrayList<>();
        for (Object object : Realm.stored(type)) {
            all.add((E) object);
        }
        if (sortField != null) {
            all.sort(Comparator.comparing(this::sortValue, Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return all;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Comparable sortValue(E object) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(sortField);
                field.setAccessible(true);
                return (Comparable) field.get(object);
            } catch (NoSuchFieldException e) {
                // looked up in the superclass next
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + sortField + " in " + type.getName());
    }
}
