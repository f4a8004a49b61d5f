// Stand-in for Firestore's FieldValue: the server timestamp, stored as the commit time.
package com.google.firebase.firestore;

public final class FieldValue {
    private FieldValue() {}

    public static FieldValue serverTimestamp() {
        return new FieldValue();
    }
}
