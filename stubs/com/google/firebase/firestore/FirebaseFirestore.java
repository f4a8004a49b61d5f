// Stand-in for the Firestore client (com.google.firebase.firestore), a cloud database that can't
// be reached here: one process-wide in-memory database of collections of documents.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    final List<Listener> listeners = new ArrayList<>();

    static final class Listener {
        final String collection;
        final Runnable deliver;

        Listener(String collection, Runnable deliver) {
            this.collection = collection;
            this.deliver = deliver;
        }
    }

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    /** Runs the function, then applies its writes together; the task fails with what it threw. */
    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        // This stub runs the function once, synchronously on the caller's thread, and returns an
        // already completed task. Firestore runs it off the caller's thread and may retry it on
        // contention.
        Transaction transaction = new Transaction(this);
        try {
            T result = function.apply(transaction);
            transaction.commit();
            return Tasks.forResult(result);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    synchronized Map<String, Object> read(String collection, String id) {
        Map<String, Object> document = documents(collection).get(id);
        return document == null ? null : new HashMap<>(document);
    }

    synchronized Map<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, name -> new LinkedHashMap<>());
    }

    /** Delivers to a listener now and after each change to its collection, on the main looper. */
    synchronized ListenerRegistration listen(String collection, Runnable deliver) {
        Listener listener = new Listener(collection, deliver);
        listeners.add(listener);
        post(listener);
        return () -> {
            synchronized (FirebaseFirestore.this) {
                listeners.remove(listener);
            }
        };
    }

    synchronized void changed(String collection) {
        for (Listener listener : listeners) {
            if (listener.collection.equals(collection)) {
                post(listener);
            }
        }
    }

    private void post(Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (FirebaseFirestore.this) {
                if (!listeners.contains(listener)) {
                    return;
                }
            }
            listener.deliver.run();
        });
    }
}
