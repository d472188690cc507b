package app.plugin3

/**
 * One event of a peer connection's observer, as the wrapper emits it on its event flow.
 */
interface PeerConnectionEvent
