package app.transport

/** The direction of a media-node transport: receiving remote media or sending local media. */
enum class TransportDirection { RECV, SEND }
