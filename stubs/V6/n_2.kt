// Short name of the Wire runtime's ProtoAdapter (com.squareup.wire), as the app's hand-written
// adapters call it: b = decode, e / f = encode with the forward / reverse writer, j = encoded
// size; h / i = encode with a tag, k = encoded size with a tag, a = the repeated adapter,
// l = decode into a list. The companion's f, g, k, o, p, u and m are Wire's BOOL, INT32, INT64,
// BYTES, STRING, INSTANT and FLOAT adapters.
package V6

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
abstract class n_2<E>(fieldEncoding: FieldEncoding, type: KClass<*>?, syntax: Syntax, identity: Any?) :
    ProtoAdapter<E>(fieldEncoding, type, null, syntax, identity as E?) {

    // An adapter overrides either these short members or Wire's own decode, encode and
    // encodedSize; each side hands on to the other.
    open fun b(reader: A.v_2): E = decode(reader.reader)

    open fun e(writer: A2.q_2, value: E): Unit = encode(writer.writer, value)

    open fun f(writer: p_2, value: E): Unit = super.encode(writer.writer, value)

    open fun j(value: E): Int = encodedSize(value)

    override fun decode(reader: ProtoReader): E = b(A.v_2(reader))

    override fun encode(writer: ProtoWriter, value: E): Unit = e(A2.q_2(writer), value)

    override fun encode(writer: ReverseProtoWriter, value: E): Unit = f(p_2(writer), value)

    override fun encodedSize(value: E): Int = j(value)

    override fun redact(value: E): E = value

    fun h(writer: A2.q_2, tag: Int, value: E?) = encodeWithTag(writer.writer, tag, value)

    fun i(writer: p_2, tag: Int, value: E?) = encodeWithTag(writer.writer, tag, value)

    fun k(tag: Int, value: E?): Int = encodedSizeWithTag(tag, value)

    fun a(): n_2<List<E>> = Wrapped(asRepeated(), FieldEncoding.LENGTH_DELIMITED)

    fun l(reader: A.v_2, destination: MutableList<E>) = tryDecode(reader.reader, destination)

    /** One of Wire's own adapters under this class's short members. */
    private class Wrapped<E>(private val real: ProtoAdapter<E>, fieldEncoding: FieldEncoding) :
        n_2<E>(fieldEncoding, real.type, real.syntax, real.identity) {
        override fun b(reader: A.v_2): E = real.decode(reader.reader)

        override fun encodeWithTag(writer: ProtoWriter, tag: Int, value: E?) = real.encodeWithTag(writer, tag, value)

        override fun encodeWithTag(writer: ReverseProtoWriter, tag: Int, value: E?) = real.encodeWithTag(writer, tag, value)

        override fun encodedSizeWithTag(tag: Int, value: E?): Int = real.encodedSizeWithTag(tag, value)

        override fun e(writer: A2.q_2, value: E): Unit = real.encode(writer.writer, value)

        override fun f(writer: p_2, value: E): Unit = real.encode(writer.writer, value)

        override fun j(value: E): Int = real.encodedSize(value)
    }

    companion object {
        @JvmField
        val f: n_2<Boolean> = Wrapped(ProtoAdapter.BOOL, FieldEncoding.VARINT)

        @JvmField
        val g: n_2<Int> = Wrapped(ProtoAdapter.INT32, FieldEncoding.VARINT)

        @JvmField
        val k: n_2<Long> = Wrapped(ProtoAdapter.INT64, FieldEncoding.VARINT)

        @JvmField
        val o: n_2<okio.ByteString> = Wrapped(ProtoAdapter.BYTES, FieldEncoding.LENGTH_DELIMITED)

        @JvmField
        val p: n_2<String> = Wrapped(ProtoAdapter.STRING, FieldEncoding.LENGTH_DELIMITED)

        @JvmField
        val u: n_2<java.time.Instant> = Wrapped(ProtoAdapter.INSTANT, FieldEncoding.LENGTH_DELIMITED)

        @JvmField
        val m: n_2<Float> = Wrapped(ProtoAdapter.FLOAT, FieldEncoding.FIXED32)

        // Wire's own adapters, for the adapters that use this class under Wire's name.
        @JvmField
        val BOOL: ProtoAdapter<Boolean> = ProtoAdapter.BOOL

        @JvmField
        val BYTES: ProtoAdapter<okio.ByteString> = ProtoAdapter.BYTES

        @JvmField
        val STRING: ProtoAdapter<String> = ProtoAdapter.STRING

        @JvmField
        val INT64: ProtoAdapter<Long> = ProtoAdapter.INT64
    }
}
