// Thin wrapper of Wire's ProtoReader32 (Maven Central: com.squareup.wire:wire-runtime) under the
// names its callers use: addField adds an unknown field, endMessage returns the unknown fields, and
// skip skips the given number of fields.
package app.proto

import com.squareup.wire.ProtoReader32
import okio.ByteString

class ProtoReaderDelegate(val reader: ProtoReader32) {
    fun addField(tag: Int, fieldEncoding: EncodingKind, value: Long?) {
        reader.addUnknownField(tag, fieldEncoding, value)
    }

    fun beginMessage(): Long = reader.beginMessage().toLong()

    fun endMessage(token: Int): ByteString = reader.endMessageAndGetUnknownFields(token)

    fun skip(count: Int) {
        repeat(count) { reader.skip() }
    }
}
