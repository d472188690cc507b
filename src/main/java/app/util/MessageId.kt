package app.util

import java.util.UUID

/**
 * A message id unique to one socket message of [peerId]: the peer id, then a random UUID. The
 * reply to a request carries the same id.
 */
fun generateMessageId(peerId: String): String = "$peerId-${UUID.randomUUID()}"
