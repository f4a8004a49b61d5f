package app.model

import io.realm.RealmList
import io.realm.RealmObject

/** The signed-in attendee's profile as stored in Realm. */
class UserProfile(
    val id: String?,
    val email: String?,
    val firstName: String?,
    val company: String?,
    val phone: String?,
    val lastName: String?,
    val city: String?,
    val tags: RealmList<String>,
) : RealmObject()
