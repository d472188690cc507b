// Short name of the Wire runtime's ProtoReader: g = beginMessage, j = endMessageAndGetUnknownFields,
// r = readUnknownField, e = addUnknownField; Y reads the next tag.
package A

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoReader
import okio.ByteString

class v_2(@JvmField val reader: ProtoReader) {
    @JvmField
    val Y: V6.a_2 = V6.a_2(reader)

    fun g(): Long = reader.beginMessage()

    fun j(token: Long): ByteString = reader.endMessageAndGetUnknownFields(token)

    fun r(tag: Int) = reader.readUnknownField(tag)

    fun e(tag: Int, fieldEncoding: FieldEncoding, value: Any?) = reader.addUnknownField(tag, fieldEncoding, value)
}
