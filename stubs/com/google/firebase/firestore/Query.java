// Stand-in for Firestore's Query: the documents of one collection, filtered and ordered in memory.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore firestore;
    final String collection;
    private final String orderField;
    private final String wherePath;
    private final Object whereValue;

    Query(FirebaseFirestore firestore, String collection, String orderField, String wherePath, Object whereValue) {
        this.firestore = firestore;
        this.collection = collection;
        this.orderField = orderField;
        this.wherePath = wherePath;
        this.whereValue = whereValue;
    }

    /** Ascending by the field, documents without it first. */
    public Query orderBy(String field) {
        // This stub replaces any earlier order and keeps documents that lack the field, sorting
        // them first; Firestore adds orders and leaves such documents out.
        return new Query(firestore, collection, field, wherePath, whereValue);
    }

    /** A dotted path such as "members.uid" reads into map fields. */
    public Query whereEqualTo(String fieldPath, Object value) {
        // This stub keeps only the latest filter, replacing any earlier one, whereas Firestore
        // combines chained filters.
        return new Query(firestore, collection, orderField, fieldPath, value);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(collection, () -> listener.onEvent(get(), null));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private QuerySnapshot get() {
        List<DocumentSnapshot> documents = new ArrayList<>();
        synchronized (firestore) {
            for (String id : firestore.documents(collection).keySet()) {
                DocumentSnapshot document = new DocumentSnapshot(id, firestore.read(collection, id));
                if (wherePath == null || Objects.equals(document.get(wherePath), whereValue)) {
                    documents.add(document);
                }
            }
        }
        if (orderField != null) {
            documents.sort(Comparator.comparing(document -> (Comparable) document.get(orderField),
                Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return new QuerySnapshot(documents);
    }
}
