package app.chat2

/**
 * The metadata a chat message carries: the ids of the users it is addressed to (empty for the
 * whole room). The socket handler fills it from a message's targetUserIds, and the Flutter map
 * reports it under "targetUserIds".
 */
typealias CustomMetadata = String

/** The same metadata under the name the message models take it by. */
typealias Metadata = CustomMetadata
