// Stand-in for Firestore's Transaction: collects writes, applied together when the function ends.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    private record Write(DocumentReference ref, Map<String, Object> data, boolean merge) {}

    private final List<Write> writes = new ArrayList<>();
    private FirebaseFirestoreException failure;

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /** Replaces the whole document. */
    public Transaction set(DocumentReference ref, Map<String, Object> data) {
        writes.add(new Write(ref, data, false));
        return this;
    }

    /** Changes only the given fields; the transaction fails when the document does not exist. */
    public Transaction update(DocumentReference ref, Map<String, Object> data) {
        if (firestore.read(ref.collection, ref.id) == null && failure == null) {
            failure = new FirebaseFirestoreException("No document to update: " + ref.collection + "/" + ref.id);
        }
        writes.add(new Write(ref, data, true));
        return this;
    }

    void commit() throws FirebaseFirestoreException {
        if (failure != null) {
            throw failure;
        }
        Date now = new Date();
        synchronized (firestore) {
            for (Write write : writes) {
                Map<String, Map<String, Object>> documents = firestore.documents(write.ref.collection);
                Map<String, Object> document = write.merge ? documents.get(write.ref.id) : new HashMap<>();
                for (Map.Entry<String, Object> field : write.data.entrySet()) {
                    // Any FieldValue, not only a server timestamp, becomes this commit's local
                    // time, and each key is stored as given, whereas Firestore applies delete and
                    // increment sentinels and reads dotted update keys as nested field paths.
                    document.put(field.getKey(), field.getValue() instanceof FieldValue ? now : field.getValue());
                }
                documents.put(write.ref.id, document);
                firestore.changed(write.ref.collection);
            }
        }
    }
}
