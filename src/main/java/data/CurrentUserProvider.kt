package data

import com.drareren.fenvebex.eccn2023.repository.networking.Contact

/** The signed-in user's latest contact record, for the rest of the app. */
object CurrentUserProvider {
    var currentUser: Contact? = null
}
