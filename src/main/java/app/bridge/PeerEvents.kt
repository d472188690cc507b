package app.bridge

import app.log.BatchLogger

/**
 * A peer event a feature controller was handed (its type and raw payload). No feature acts on it
 * yet; it is logged so it shows in the meeting's log.
 */
fun handlePeerEvent(eventType: String, payload: String) {
    BatchLogger.debug("PeerEvent::$eventType::${payload.length}")
}
