/*
 * Converts Firestore query results into app models: contacts through ContactMapper, skipping
 * documents it maps to null, and conversations that keep only their last message's timestamp.
 */
package data

import com.drareren.fenvebex.eccn2023.repository.networking.ChatMessage
import com.drareren.fenvebex.eccn2023.repository.networking.Contact
import com.drareren.fenvebex.eccn2023.repository.networking.Conversation
import com.google.firebase.firestore.QuerySnapshot
import mapper.ContactMapper
import java.util.Date

object SnapshotParser {
    fun parseContacts(snapshot: QuerySnapshot): List<Contact> =
        snapshot.documents.mapNotNull { ContactMapper.toContact(it) }

    /** A conversation's lastMessage is a map whose timestamp is a Date. */
    fun parseConversations(snapshot: QuerySnapshot): List<Conversation> =
        snapshot.documents.map { document ->
            val lastMessage = document.get("lastMessage") as? Map<*, *>
            // A missing or non-map lastMessage yields a null message, and a timestamp that is not
            // a Date yields a null timestamp.
            Conversation(lastMessage?.let { ChatMessage(it["timestamp"] as? Date) })
        }
}
