/*
 * Tests the ContactRepository singleton against Firebase, where signIn(id) sets the user the
 * repository acts for. Tests idle the main looper before asserting, so Firestore listeners and
 * completion callbacks have run by then. The calls list records callbacks in order, which lets a
 * test prove both that a callback ran and that another did not.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drareren.fenvebex.eccn2023.repository.networking.Contact;
import com.drareren.fenvebex.eccn2023.repository.networking.Conversation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.messaging.FirebaseMessaging;

import data.ContactProvider;
import data.CurrentUserProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactRepositoryTest {
    private final ContactRepository repository = ContactRepository.INSTANCE;
    private final List<String> calls = new ArrayList<>();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in as the same id before saving, so later calls in a test act for this contact; the
     * callback logs saved and the id.
     */
    private void save(String authId, String fullName) {
        FirebaseAuth.getInstance().signIn(authId);
        repository.saveContact(new Contact(authId, "First", "Last", fullName), () -> {
            calls.add("saved " + authId);
            return Unit.INSTANCE;
        });
        idle();
    }

    /**
     * Writes a raw map through a transaction, without the repository and without idling.
     */
    private static void write(String collection, String id, Map<String, Object> document) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        firestore.runTransaction(transaction -> transaction.set(firestore.collection(collection).document(id), document));
    }

    @Test
    public void saveContactWritesTheFullRecord() {
        save("u-save", "Ada Lovelace");
        assertEquals(List.of("saved u-save"), calls);
        DocumentSnapshot[] document = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection("users").document("u-save")
            .addSnapshotListener((snapshot, error) -> document[0] = snapshot);
        idle();
        // Besides the contact fields, the record gets the messaging token, a Date createdAt and
        // both network flags set to false.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), document[0].get("firebaseInstanceIdToken"));
        assertEquals("Ada Lovelace", document[0].get("fullName"));
        assertTrue(document[0].get("createdAt") instanceof Date);
        assertEquals(false, document[0].get("isNetworkEnable"));
        assertEquals(false, document[0].get("isNetworkActive"));
    }

    @Test
    public void contactsAreSortedByNameAndPublishedOnEveryChange() {
        save("u-b", "Bob");
        save("u-null", null);
        List<List<Contact>> seen = new ArrayList<>();
        repository.observeContacts(contacts -> {
            seen.add(contacts);
            return Unit.INSTANCE;
        });
        idle();
        save("u-a", "Alice");
        List<Contact> latest = seen.get(seen.size() - 1);
        // One delivery on subscribing and one after Alice is saved, and the provider holds the
        // very list last delivered.
        assertEquals(2, seen.size());
        assertSame(latest, ContactProvider.INSTANCE.getContacts());
        assertNull(latest.get(0).getFullName());
        // Starts at index 2 so the null name, sorted first, is never compared; every later pair
        // must be in ascending order.
        for (int i = 2; i < latest.size(); i++) {
            assertTrue(latest.get(i - 1).getFullName().compareTo(latest.get(i).getFullName()) <= 0);
        }
        assertTrue(latest.stream().anyMatch(contact -> "Alice".equals(contact.getFullName())));
    }

    @Test
    public void conversationsOfTheUserNewestFirst() {
        FirebaseAuth.getInstance().signIn("u-conv");
        write("conversations", "old", Map.of("members", Map.of("u-conv", true), "lastMessage", Map.of("timestamp", new Date(100))));
        write("conversations", "none", Map.of("members", Map.of("u-conv", true)));
        write("conversations", "new", Map.of("members", Map.of("u-conv", true), "lastMessage", Map.of("timestamp", new Date(200))));
        // Left out of the result: its members map does not hold the signed-in user.
        write("conversations", "other", Map.of("members", Map.of("u-other", true), "lastMessage", Map.of("timestamp", new Date(300))));
        List<Conversation> seen = new ArrayList<>();
        repository.observeConversations(conversations -> {
            seen.addAll(conversations);
            return Unit.INSTANCE;
        });
        idle();
        // Newest lastMessage first, and the conversation without one comes last with a null
        // message.
        assertEquals(3, seen.size());
        assertEquals(200, seen.get(0).getLastMessage().getTimestamp().getTime());
        assertEquals(100, seen.get(1).getLastMessage().getTimestamp().getTime());
        assertNull(seen.get(2).getLastMessage());
    }

    @Test
    public void currentUserIsPublishedBeforeTheHandlerRuns() {
        save("u-me", "Grace Hopper");
        repository.observeCurrentUser(contact -> {
            assertSame(contact, CurrentUserProvider.INSTANCE.getCurrentUser());
            calls.add(contact.getFullName());
            return Unit.INSTANCE;
        });
        idle();
        assertEquals(List.of("saved u-me", "Grace Hopper"), calls);
        // A user with no document: the handler is never called, so calls keeps its two entries.
        FirebaseAuth.getInstance().signIn("u-missing");
        repository.observeCurrentUser(contact -> {
            calls.add("missing");
            return Unit.INSTANCE;
        });
        idle();
        assertEquals(2, calls.size());
        FirebaseAuth.getInstance().signIn(null);
        // With nobody signed in, the call itself throws rather than failing later.
        assertThrows(NullPointerException.class, () -> repository.observeCurrentUser(contact -> Unit.INSTANCE));
    }

    @Test
    public void networkFlagsUpdateTheSignedInUser() {
        save("u-net", "Net User");
        repository.updateNetworkEnabled(true, () -> {
            calls.add("enabled");
            return Unit.INSTANCE;
        });
        // The default-arguments entry with mask 2 takes the callback's default, so this lambda is
        // discarded and dropped is never logged.
        ContactRepository.updateNetworkActive$default(repository, true, () -> {
            calls.add("dropped");
            return Unit.INSTANCE;
        }, 2, null);
        idle();
        assertEquals(List.of("saved u-net", "enabled"), calls);
        Object[] flags = new Object[2];
        FirebaseFirestore.getInstance().collection("users").document("u-net").addSnapshotListener((snapshot, error) -> {
            flags[0] = snapshot.get("isNetworkEnable");
            flags[1] = snapshot.get("fullName");
        });
        idle();
        assertEquals(true, flags[0]);
        // fullName survives the flag update, so the update changes one field instead of
        // overwriting the record.
        assertEquals("Net User", flags[1]);
    }

    @Test
    public void networkFlagOnAMissingDocumentFailsWithoutCallback() {
        FirebaseAuth.getInstance().signIn("u-nobody");
        // A user without a document: the update fails with a Firestore exception and its callback
        // never runs.
        Task<?> task = repository.updateNetworkEnabled(true, () -> {
            calls.add("enabled");
            return Unit.INSTANCE;
        });
        idle();
        assertFalse(task.isSuccessful());
        assertTrue(task.getException() instanceof FirebaseFirestoreException);
        FirebaseAuth.getInstance().signIn(null);
        // With nobody signed in this one returns a task failed with NullPointerException instead
        // of throwing, unlike observeCurrentUser.
        assertTrue(ContactRepository.updateNetworkEnabled$default(repository, true, null, 2, null).getException() instanceof NullPointerException);
        assertTrue(calls.isEmpty());
    }
}
