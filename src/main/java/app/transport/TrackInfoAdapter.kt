/*
 * Converts ConsumerState to and from wire bytes. Field 1 is a string skipped when empty. Fields 2
 * and 3 are nested messages, delegated to ProducerState.ADAPTER and MediaConfig.ADAPTER and
 * skipped when null. Field 4 is a nullable string handed over with no check. Decoding gathers the
 * fields into snake_case locals and passes them to ConsumerState by position, so that argument
 * order has to track the constructor.
 */
package app.transport

import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import buffer.ByteString

class TrackInfoAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: ConsumerState?,
) : ProtoAdapter<ConsumerState>(fieldEncoding, type, syntax, identity) {
  override fun encodedSize(`value`: ConsumerState): Int {
    var size = value.unknownFields.size
    if (value.consumerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.consumerId)
    // Null nested values are skipped here and in both encoders; decode leaves them null when
    // absent, so absence survives a round trip.
    if (value.producerState != null) size += ProducerState.ADAPTER.encodedSizeWithTag(2, value.producerState)
    if (value.producerTrack != null) size += MediaConfig.ADAPTER.encodedSizeWithTag(3, value.producerTrack)
    // errorCode gets no null or empty check in any of the three methods, which keeps size and
    // output consistent with each other.
    size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.errorCode)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: ConsumerState) {
    if (value.consumerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consumerId)
    if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
    if (value.producerTrack != null) MediaConfig.ADAPTER.encodeWithTag(writer, 3, value.producerTrack)
    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.errorCode)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * Unknown bytes first, then tags 4 down to 1, because the reverse writer fills from the end.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: ConsumerState) {
    writer.writeBytes(value.unknownFields)
    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.errorCode)
    if (value.producerTrack != null) MediaConfig.ADAPTER.encodeWithTag(writer, 3, value.producerTrack)
    if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
    if (value.consumerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consumerId)
  }

  override fun decode(reader: ProtoReader): ConsumerState {
    var consumer_id: String = ""
    var producer_state: ProducerState? = null
    var producer_track: MediaConfig? = null
    var error_code: String? = null
    // A second tag 2 or 3 replaces the earlier nested message instead of merging with it;
    // unrecognized tags become unknown bytes.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> consumer_id = ProtoAdapter.STRING.decode(reader)
        2 -> producer_state = ProducerState.ADAPTER.decode(reader)
        3 -> producer_track = MediaConfig.ADAPTER.decode(reader)
        4 -> error_code = ProtoAdapter.STRING.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    // Arguments are positional: consumer id, producer state, producer track, error code, unknown
    // bytes.
    return ConsumerState(
      consumer_id,
      producer_state,
      producer_track,
      error_code,
      unknownFields
    )
  }

  /**
   * The nested MediaConfig passes through its adapter's redact, while consumerId, producerState
   * and errorCode are copied and the unknown bytes are dropped.
   */
  override fun redact(`value`: ConsumerState): ConsumerState = ConsumerState(
    value.consumerId,
    value.producerState,
    value.producerTrack?.let(MediaConfig.ADAPTER::redact),
    value.errorCode,
    ByteString.EMPTY
  )
}
