package recording.event

class RecordingEventAdapter(
  fieldEncoding: V6.g_2,
  type: n8.d_2,
  syntax: V6.r_2,
  identity: Any?,
) : V6.n_2<RecordingEvent>(fieldEncoding, type, syntax, identity) {
  override fun j(value: RecordingEvent): Int = value.a().size

  override fun e(writer: A2.q_2, value: RecordingEvent) {
    writer.w(value.a())
  }

  override fun f(writer: V6.p_2, value: RecordingEvent) {
    writer.d(value.a())
  }

  /**
   * Every tag is kept as an unknown field, so a re-encode gives the same bytes.
   */
  override fun b(reader: A.v_2): RecordingEvent {
    val token = reader.g()
    while (true) {
      when (val tag = (reader.Y as V6.a_2).g()) {
        -1 -> break
        else -> reader.r(tag)
      }
    }
    return RecordingEvent(unknownFields = reader.j(token))
  }
}
