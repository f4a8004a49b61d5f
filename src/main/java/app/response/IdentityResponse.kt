package app.response

/** The signed-in attendee's profile. */
class IdentityResponse(
    val id: String?,
    val email: String?,
    val firstName: String?,
    val lastName: String?,
    val company: String?,
    val phone: String?,
    val city: String?,
    val tags: List<String>?,
)
