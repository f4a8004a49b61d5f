/*
 * A conversation holding only its last message, which may be null.
 */
package com.drareren.fenvebex.eccn2023.repository.networking

class Conversation(val lastMessage: ChatMessage?)
