package data

import com.drareren.fenvebex.eccn2023.repository.networking.Contact

/** The latest list of contacts, for the rest of the app. */
object ContactProvider {
    var contacts: List<Contact> = emptyList()
}
