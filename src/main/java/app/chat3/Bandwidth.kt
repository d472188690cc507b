package app.chat3

/**
 * The chat's socket events under the name the chat socket handler reads them by.
 */
typealias Bandwidth = socket.ChatEvent
