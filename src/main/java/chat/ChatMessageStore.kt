package chat

/**
 * The chat's 180-messages-a-minute limiter, under the name the meeting controller hands it to
 * the chat controller by.
 */
typealias ChatMessageStore = app.chat2.RateLimiter
