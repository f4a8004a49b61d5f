// Stand-in for Firestore's DocumentReference.
package com.google.firebase.firestore;

public final class DocumentReference {
    final FirebaseFirestore firestore;
    final String collection;
    final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    /**
     * This stub re-delivers after any change to the collection, whereas Firestore fires only when
     * this document changes.
     */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.listen(collection, () -> listener.onEvent(new DocumentSnapshot(id, firestore.read(collection, id)), null));
    }
}
