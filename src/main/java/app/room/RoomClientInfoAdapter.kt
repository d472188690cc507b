/*
 * Converts ActiveRecording messages with recording id as field 1, recording type as field 2 and
 * status as field 3. A field equal to its default ("" for the strings, BROWSER for the type) is
 * left out of both size and output. b starts from those same defaults, so an omitted field reads
 * back unchanged. e writes fields 1 to 3 and then unknownFields; f writes unknownFields first and
 * then fields 3 down to 1.
 */
package app.room

import app.recording.RecordingType

class RoomClientInfoAdapter(
  fieldEncoding: V6.g_2,
  type: n8.d_2,
  syntax: V6.r_2,
  identity: Any?,
) : V6.n_2<ActiveRecording>(fieldEncoding, type, syntax, identity) {
  override fun j(value: ActiveRecording): Int {
    var size = value.unknownFields.size
    // Example: id "r1", type BROWSER and status "" add only field 1 to the size of unknownFields.
    if (value.recordingId != "") size += V6.n_2.p.k(1, value.recordingId)
    if (value.recordingType != RecordingType.BROWSER) size +=
        RecordingType.ADAPTER.k(2, value.recordingType)
    if (value.recordingStatus != "") size += V6.n_2.p.k(3, value.recordingStatus)
    return size
  }

  override fun e(writer: A2.q_2, value: ActiveRecording) {
    if (value.recordingId != "") V6.n_2.p.h(writer, 1, value.recordingId)
    if (value.recordingType != RecordingType.BROWSER) RecordingType.ADAPTER.h(writer, 2,
        value.recordingType)
    if (value.recordingStatus != "") V6.n_2.p.h(writer, 3, value.recordingStatus)
    writer.w(value.unknownFields)
  }

  override fun f(writer: V6.p_2, value: ActiveRecording) {
    writer.d(value.unknownFields)
    if (value.recordingStatus != "") V6.n_2.p.i(writer, 3, value.recordingStatus)
    if (value.recordingType != RecordingType.BROWSER) RecordingType.ADAPTER.i(writer, 2,
        value.recordingType)
    if (value.recordingId != "") V6.n_2.p.i(writer, 1, value.recordingId)
  }

  override fun b(reader: A.v_2): ActiveRecording {
    var recordingId = ""
    var recordingType = RecordingType.BROWSER
    var recordingStatus = ""
    val token = reader.g()
    while (true) {
      when (val tag = (reader.Y as V6.a_2).g()) {
        -1 -> break
        // If a field number repeats, the later value overwrites the earlier one, so the last
        // occurrence wins.
        1 -> recordingId = V6.n_2.p.b(reader)
        // On V6.m_2 the local recordingType keeps its prior value, BROWSER unless an earlier field
        // 2 set it.
        2 -> try {
          recordingType = RecordingType.ADAPTER.b(reader)
        } catch (e: V6.m_2) {
          // An unrecognised enum value is kept as an unknown varint field.
          reader.e(tag, V6.g_2.VARINT, e.X.toLong())
        }
        3 -> recordingStatus = V6.n_2.p.b(reader)
        else -> reader.r(tag)
      }
    }
    return ActiveRecording(
      recordingType = recordingType,
      recordingId = recordingId,
      recordingStatus = recordingStatus,
      unknownFields = reader.j(token),
    )
  }
}
