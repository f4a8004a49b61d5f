package com.drareren.fenvebex.eccn2023.repository.networking

/** A networking user; authId is the id of the user's document. */
class Contact(
    val authId: String?,
    val firstName: String?,
    val lastName: String?,
    val fullName: String?,
)
