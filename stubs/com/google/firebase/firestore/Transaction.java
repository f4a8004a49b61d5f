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
    private final List<Object[]> writes = new ArrayList<>();
    private FirebaseFirestoreException failure;

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /** Replaces the whole document. */
    public Transaction set(DocumentReference ref, Map<String, Object> data) {
        writes.add(new Object[] {ref, data, false});
        return this;
    }

    /** Changes only the given fields; the transaction fails when the document does not exist. */
    public Transaction update(DocumentReference ref, Map<String, Object> data) {
        if (firestore.read(ref.collection, ref.id) == null && failure == null) {
            failure = new FirebaseFirestoreException("No document to update: " + ref.collection + "/" + ref.id);
        }
        writes.add(new Object[] {ref, data, true});
        return this;
    }

    @SuppressWarnings("unchecked")
    void commit() throws FirebaseFirestoreException {
        if (failure != null) {
            throw failure;
        }
        Date now = new Date();
        synchronized (firestore) {
            for (Object[] write : writes) {
                DocumentReference ref = (DocumentReference) write[0];
                Map<String, Map<String, Object>> documents = firestore.documents(ref.collection);
                Map<String, Object> document = (Boolean) write[2] ? documents.get(ref.id) : new HashMap<>();
                for (Map.Entry<String, Object> field : ((Map<String, Object>) write[1]).entrySet()) {
                    document.put(field.getKey(), field.getValue() instanceof FieldValue ? now : field.getValue());
                }
                documents.put(ref.id, document);
                firestore.changed(ref.collection);
            }
        }
    }
}
