package recording.event

/**
 * Payload of the recording broadcasts (started, paused, stopped). The broadcast itself says what
 * happened, so the message declares no fields; whatever the server sends is kept in the unknown
 * fields and written back on encode.
 */
class RecordingEvent(
  unknownFields: buffer.j_2,
) : V6.k_2(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RecordingEvent) return false
    // Retained unknown fields are all there is to compare.
    if (a() != other.a()) return false
    return true
  }

  // The hash is cached in Z once computed.
  override fun hashCode(): Int {
    var result = Z
    if (result != 0) return result
    result = a().hashCode()
    Z = result
    return result
  }

  override fun toString(): String = "RecordingEvent{}"

  companion object {
    @JvmField
    val ADAPTER: RecordingEventAdapter =
        RecordingEventAdapter(
            V6.g_2.LENGTH_DELIMITED,
            RecordingEvent::class,
            V6.r_2.PROTO_3,
            null
        )
  }
}
