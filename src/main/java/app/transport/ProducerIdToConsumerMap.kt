/*
 * Wraps a string-to-string map and unknown fields as an immutable message without a builder. The
 * constructor stores a read-only copy of the given map, so later changes to the caller's map don't
 * reach it. Equality, hashing and toString all read that copy.
 */
package app.transport

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import buffer.ByteString

class ProducerIdToConsumerMap(
    map: Map<String, String>,
    unknownFields: ByteString
  ) : Message<ProducerIdToConsumerMap, Nothing>(
    ADAPTER,
    unknownFields
  ) {
    val map: Map<String, String>

    init {
        this.map = immutableCopyOf("map", map)
  }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerIdToConsumerMap) return false
        if (unknownFields != other.unknownFields) return false
        if (map != other.map) return false
        return true
  }

    override fun hashCode(): Int {
        var result: Int = super.hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          // Map equality ignores entry order, and so does the map's hash, which keeps hashCode
          // consistent with equals.
          result = result * 37 + map.hashCode()
          super.hashCode = result
    }
        return result
  }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty map prints as just ProducerIdToConsumerMap{}.
        if (map.isNotEmpty()) {
          result += """map=${map}"""
    }
        return result.joinToString(prefix = "ProducerIdToConsumerMap{", separator = ", ", postfix = "}")
  }

    companion object {
        @JvmField
        val ADAPTER: ProducerIdToConsumerMapAdapter = ProducerIdToConsumerMapAdapter(
                FieldEncoding.LENGTH_DELIMITED, ProducerIdToConsumerMap::class,
                Syntax.PROTO_3
            )
  }

    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
