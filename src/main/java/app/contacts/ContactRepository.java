/*
 * Reads and writes the users and conversations collections in Firestore for the signed-in user.
 * The observe methods attach snapshot listeners whose static handlers turn each snapshot into
 * contacts, conversations or the current user and pass the result to the caller's callback.
 * Contacts are also pushed into ContactProvider, and the current user into CurrentUserProvider.
 * saveContact first fetches the messaging token and then hands off to SaveContactAction, which
 * creates the user document. The two update methods each run a transaction that changes one
 * boolean field on that document, so they need a signed-in user whose document already exists.
 */
package app.contacts;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.messaging.FirebaseMessaging;
import com.drareren.fenvebex.eccn2023.repository.networking.Contact;
import com.drareren.fenvebex.eccn2023.repository.networking.Conversation;

import data.ContactProvider;
import data.CurrentUserProvider;
import data.SnapshotParser;

import java.util.List;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import mapper.ContactMapper;

public final class ContactRepository {
    /**
     * Shared singleton; the static snapshot handlers reach the instance helpers through it.
     */
    public static final ContactRepository INSTANCE = new ContactRepository();

    private ContactRepository() {}

    /**
     * Raw call that lets the untyped token reach the Function1 without a cast here.
     */
    private static void invokeWith(
        Function1 callback,
        Object params
    ) {
        callback.invoke(params);
    }

    /**
     * The exception argument is not read: whatever snapshot arrives, including on a listener
     * error, goes straight to toContacts.
     */
    private static void onContactsSnapshot(
        Function1<? super List<Contact>, Unit> callback,
        QuerySnapshot snapshot,
        FirebaseFirestoreException exception
    ) {
        callback.invoke(INSTANCE.toContacts(snapshot));
    }

    private static void onConversationsSnapshot(
        Function1<? super List<Conversation>, Unit> callback,
        QuerySnapshot snapshot,
        FirebaseFirestoreException exception
    ) {
        callback.invoke(INSTANCE.toConversations(snapshot));
    }

    /**
     * Calls the handler only when the snapshot exists and ContactMapper turns it into a contact;
     * otherwise the update is dropped without any callback. The provider is set before the handler
     * runs, so the handler already finds the new current user there.
     */
    private static void onCurrentUserSnapshot(
        Function1<? super Contact, Unit> handler,
        DocumentSnapshot snapshot,
        FirebaseFirestoreException exception
    ) {
        if (snapshot != null) {
            Contact contact = ContactMapper.toContact(snapshot);
            if (contact != null) {
                CurrentUserProvider.INSTANCE.setCurrentUser(contact);
                handler.invoke(contact);
            }
        }
    }

    /**
     * Copies the parsed contacts into a mutable list, sorts it in place by full name, stores that
     * same list in ContactProvider and returns it, so the callback and the provider share one list
     * object.
     */
    private List<Contact> toContacts(QuerySnapshot snapshot) {
        List<Contact> contacts = CollectionsKt.toMutableList(SnapshotParser.INSTANCE.parseContacts(snapshot));
        // Lists of zero or one contact are already in order, so sorting is skipped.
        if (contacts.size() > 1) {
            CollectionsKt.sortWith(contacts, new ContactNameComparator());
        }
        ContactProvider.INSTANCE.setContacts(contacts);
        return contacts;
    }

    /**
     * Returns a new list ordered with the newest last message first; unlike contacts, this result
     * is not stored in any provider.
     */
    private List<Conversation> toConversations(QuerySnapshot snapshot) {
        return CollectionsKt.sortedWith(SnapshotParser.INSTANCE.parseConversations(snapshot), new ConversationRecencyComparator());
    }

    /** Kotlin default-argument bridge: bit 2 of the mask selects the null callback. */
    public static Task updateNetworkEnabled$default(
        ContactRepository repository,
        boolean isActive,
        Function0 onComplete,
        int mask,
        Object marker
    ) {
        // For example, mask 2 drops onComplete and passes null, while mask 0 forwards it; the
        // marker argument is ignored.
        return repository.updateNetworkEnabled(isActive, (mask & 2) != 0 ? null : onComplete);
    }

    /**
     * Sets only isNetworkEnable on the signed-in user's document; transaction.update leaves the
     * other fields alone and needs the document to exist already.
     */
    private static Transaction writeNetworkEnabled(
        boolean value,
        Transaction transaction
    ) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        String uid = currentUser != null ? currentUser.getUid() : null;
        // Throws inside the transaction function when nobody is signed in, so no write is made.
        Intrinsics.checkNotNull(uid);
        DocumentReference userRef = FirebaseFirestore.getInstance().collection("users").document(uid);
        return transaction.update(userRef, MapsKt.<String, Object>mapOf(TuplesKt.to("isNetworkEnable", value)));
    }

    private static void onNetworkEnabledWritten(
        Function0 onComplete,
        Task task
    ) {
        // The callback is optional here: a null onComplete, as the default bridge can pass, is
        // skipped, and a failed transaction never calls it.
        if (task.isSuccessful() && onComplete != null) {
            onComplete.invoke();
        }
    }

    /** Kotlin default-argument bridge: bit 2 of the mask selects the null callback. */
    public static void updateNetworkActive$default(
        ContactRepository repository,
        boolean isActive,
        Function0 onComplete,
        int mask,
        Object marker
    ) {
        repository.updateNetworkActive(isActive, (mask & 2) != 0 ? null : onComplete);
    }

    /**
     * Same steps as writeNetworkEnabled, but for the isNetworkActive field.
     */
    private static Transaction writeNetworkActive(
        boolean value,
        Transaction transaction
    ) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        String uid = currentUser != null ? currentUser.getUid() : null;
        Intrinsics.checkNotNull(uid);
        DocumentReference userRef = FirebaseFirestore.getInstance().collection("users").document(uid);
        return transaction.update(userRef, MapsKt.<String, Object>mapOf(TuplesKt.to("isNetworkActive", value)));
    }

    private static void onNetworkActiveWritten(
        Function0 onComplete,
        Task task
    ) {
        if (task.isSuccessful() && onComplete != null) {
            onComplete.invoke();
        }
    }

    /**
     * onComplete is reached only if both the token fetch and the transaction succeed; there is no
     * failure listener, so a failed token fetch ends the flow with no callback.
     */
    public final void saveContact(
        Contact contact,
        Function0<Unit> onComplete
    ) {
        Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
        Function1 saveAction = new SaveContactAction(contact, onComplete);
        // The token is handed over as an untyped Object; SaveContactAction casts it back to
        // String.
        tokenTask.addOnSuccessListener(token -> invokeWith(saveAction, token));
    }

    public final ListenerRegistration observeContacts(
        Function1<? super List<Contact>, Unit> callback
    ) {
        // Firestore already orders by fullName, and toContacts sorts again with
        // ContactNameComparator before the callback sees the list.
        return FirebaseFirestore.getInstance().collection("users")
            .orderBy("fullName")
            .addSnapshotListener((snapshot, exception) ->
                onContactsSnapshot(callback, snapshot, exception)
            );
    }

    public final ListenerRegistration observeConversations(
        Function1<? super List<Conversation>, Unit> callback
    ) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        String activeUserUid = currentUser != null ? currentUser.getUid() : null;
        // Matches conversations whose members map holds the current user's uid mapped to true. The
        // uid is read once here, so a later change of signed-in user does not affect this
        // listener.
        return FirebaseFirestore.getInstance().collection("conversations")
            .whereEqualTo("members." + activeUserUid, Boolean.TRUE)
            .addSnapshotListener((snapshot, exception) ->
                onConversationsSnapshot(callback, snapshot, exception)
            );
    }

    public final ListenerRegistration observeCurrentUser(
        Function1<? super Contact, Unit> handler
    ) {
        CollectionReference users = FirebaseFirestore.getInstance().collection("users");
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        String uid = currentUser != null ? currentUser.getUid() : null;
        // Precondition: a signed-in user; without one this throws before any listener is attached.
        Intrinsics.checkNotNull(uid);
        return users.document(uid)
            .addSnapshotListener((snapshot, exception) ->
                onCurrentUserSnapshot(handler, snapshot, exception)
            );
    }

    /**
     * Returns the transaction task with the completion listener already attached, so callers can
     * add their own listeners; updateNetworkActive does the same work but returns nothing.
     */
    public final Task<Transaction> updateNetworkEnabled(
        boolean isActive,
        Function0<Unit> onComplete
    ) {
        return FirebaseFirestore.getInstance()
            .runTransaction(transaction -> writeNetworkEnabled(isActive, transaction))
            .addOnCompleteListener(task ->
                onNetworkEnabledWritten(onComplete, task)
            );
    }

    public final void updateNetworkActive(
        boolean isActive,
        Function0<Unit> onComplete
    ) {
        FirebaseFirestore.getInstance()
            .runTransaction(transaction -> writeNetworkActive(isActive, transaction))
            .addOnCompleteListener(task ->
                onNetworkActiveWritten(onComplete, task)
            );
    }
}
