/*
 * Converts ProducerIdToConsumerMap to and from protobuf, where the map is field 1 and each entry
 * is a string key with a string value. Decoding merges every field-1 record into one
 * insertion-ordered map and keeps other tags as unknown bytes. Both encoders and encodedSize cover
 * the map and those bytes.
 */
package app.transport

import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class ProducerIdToConsumerMapAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax
  ) : ProtoAdapter<ProducerIdToConsumerMap>(
    fieldEncoding,
    type,
    syntax,
    null
  ) {
    /**
     * Built once, on first use, and then shared by decode, both encoders and encodedSize.
     */
    private val mapAdapter: com.squareup.wire.ProtoAdapter<Map<String, String>> by lazy {
        com.squareup.wire.ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING)
    }

    override fun decode(reader: ProtoReader): ProducerIdToConsumerMap {
        val map: MutableMap<String, String> = LinkedHashMap<String, String>()
        val unknownFields: Long = reader.beginMessage()
        while (true) {
          when (val tag: Int = reader.nextTag()) {
            -1 -> break
            // Each record adds to the same map, so a key seen twice keeps its later value.
            1 -> map.putAll(mapAdapter.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerIdToConsumerMap(
          map = map,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
  }

    override fun encode(writer: ProtoWriter, value: ProducerIdToConsumerMap) {
        mapAdapter.encodeWithTag(writer, 1, value.map)
        writer.writeBytes(value.unknownFields)
  }

    override fun encode(writer: ReverseProtoWriter, value: ProducerIdToConsumerMap) {
        // Unknown bytes go first here because the reverse writer lays out fields from the end
        // backwards.
        writer.writeBytes(value.unknownFields)
        mapAdapter.encodeWithTag(writer, 1, value.map)
  }

    override fun encodedSize(value: ProducerIdToConsumerMap): Int {
        var size: Int = value.unknownFields.size
        size += mapAdapter.encodedSizeWithTag(1, value.map)
        return size
  }

    override fun redact(value: ProducerIdToConsumerMap): ProducerIdToConsumerMap = value
}
