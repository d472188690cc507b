package app.plugin3

/** The direction of a transceiver, as WebRTC names it. */
enum class TransceiverDirection { SendRecv, SendOnly, RecvOnly, Inactive, Stopped }
