// Stand-in for the Realm database (io.realm), which needs Android-only native libraries and a
// Gradle bytecode step: every instance works on one process-wide in-memory store.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Realm {
    private static final Map<Class<?>, List<Object>> store = new HashMap<>();
    private static final List<RealmResults<?>> liveResults = new ArrayList<>();

    private final List<Object> written = new ArrayList<>();
    private final List<Class<?>> deleted = new ArrayList<>();

    private Realm() {}

    public static void init(Context context) {}

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(type);
    }

    public void beginTransaction() {
        written.clear();
        deleted.clear();
    }

    /**
     * Hands back the object itself rather than a managed copy, and does not check for an open
     * transaction, where Realm throws IllegalStateException outside one.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        written.add(object);
        return object;
    }

    public void delete(Class<? extends RealmObject> type) {
        deleted.add(type);
    }

    public void commitTransaction() {
        List<Class<?>> changed = new ArrayList<>(deleted);
        synchronized (store) {
            for (Class<?> type : deleted) {
                store.remove(type);
            }
            for (Object object : written) {
                // An object equal to a stored one replaces it, as a primary key would.
                List<Object> objects = store.computeIfAbsent(object.getClass(), type -> new ArrayList<>());
                objects.remove(object);
                objects.add(object);
                changed.add(object.getClass());
            }
            for (RealmResults<?> results : liveResults) {
                if (changed.contains(results.query.type)) {
                    notifyOnMainLooper(results, OrderedCollectionChangeSet.State.UPDATE);
                }
            }
        }
        beginTransaction();
    }

    public void cancelTransaction() {
        beginTransaction();
    }

    /**
     * Does nothing here, while Realm counts instances per thread and frees them on close.
     */
    public void close() {}

    static List<Object> stored(Class<?> type) {
        synchronized (store) {
            return new ArrayList<>(store.getOrDefault(type, new ArrayList<>()));
        }
    }

    static void watch(RealmResults<?> results) {
        synchronized (store) {
            liveResults.add(results);
        }
        notifyOnMainLooper(results, OrderedCollectionChangeSet.State.INITIAL);
    }

    private static void notifyOnMainLooper(RealmResults<?> results, OrderedCollectionChangeSet.State state) {
        new Handler(Looper.getMainLooper()).post(() -> results.update(new OrderedCollectionChangeSet(state)));
    }
}
