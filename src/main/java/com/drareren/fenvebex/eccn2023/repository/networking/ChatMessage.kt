/*
 * A chat message holding only its timestamp, which may be null.
 */
package com.drareren.fenvebex.eccn2023.repository.networking

import java.util.Date

class ChatMessage(val timestamp: Date?)
