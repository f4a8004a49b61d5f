// Stand-in for Firestore's CollectionReference.
package com.google.firebase.firestore;

public final class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection, null, null, null);
    }

    /**
     * Firestore rejects a null id; this stub does not check.
     */
    public DocumentReference document(String id) {
        return new DocumentReference(firestore, collection, id);
    }
}
