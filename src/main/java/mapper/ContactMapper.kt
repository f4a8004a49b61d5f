package mapper

import com.drareren.fenvebex.eccn2023.repository.networking.Contact
import com.google.firebase.firestore.DocumentSnapshot

object ContactMapper {
    /** Reads the fields that ContactSaveTransaction writes; null for a document that does not exist. */
    @JvmStatic
    fun toContact(snapshot: DocumentSnapshot): Contact? {
        if (!snapshot.exists()) return null
        return Contact(
            snapshot.getString("authId"),
            snapshot.getString("firstName"),
            snapshot.getString("lastName"),
            snapshot.getString("fullName"),
        )
    }
}
