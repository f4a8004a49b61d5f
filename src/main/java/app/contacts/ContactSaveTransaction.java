/*
 * Writes a fresh user document for a contact inside a Firestore transaction, storing its messaging
 * token, name fields and server creation time.
 */
package app.contacts;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.Transaction;
import com.drareren.fenvebex.eccn2023.repository.networking.Contact;

import java.util.HashMap;
import java.util.Map;

final class ContactSaveTransaction implements Transaction.Function<Void> {
    final Contact contact;
    final String token;
    final DocumentReference userRef;

    ContactSaveTransaction(String token, Contact contact, DocumentReference userRef) {
        this.token = token;
        this.contact = contact;
        this.userRef = userRef;
    }

    @Override
    public final Void apply(Transaction transaction) {
        // set replaces the whole document, so saving again resets both network flags to false and
        // overwrites createdAt with the server's time at commit.
        Map<String, Object> user = new HashMap<>();
        user.put("firebaseInstanceIdToken", this.token);
        user.put("authId", this.contact.getAuthId());
        user.put("firstName", this.contact.getFirstName());
        user.put("lastName", this.contact.getLastName());
        // fullName is the field observeContacts orders by, and the two flag names below are the
        // ones ContactRepository's update methods write.
        user.put("fullName", this.contact.getFullName());
        user.put("createdAt", FieldValue.serverTimestamp());
        user.put("isNetworkEnable", false);
        user.put("isNetworkActive", false);
        transaction.set(this.userRef, user);
        // Void result; the caller only checks whether the task succeeded.
        return null;
    }
}
