// Short name of the Wire runtime's EnumAdapter: m = fromValue; an unknown value throws m_2.
package V6

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.reflect.KClass

abstract class d_2<E : WireEnum>(type: KClass<E>, syntax: Syntax, identity: Any?) :
    n_2<E>(FieldEncoding.VARINT, type, syntax, identity) {

    abstract fun m(value: Int): E?

    override fun b(reader: A.v_2): E {
        val value = reader.reader.readVarint32()
        return m(value) ?: throw m_2(value, type)
    }

    override fun e(writer: A2.q_2, value: E): Unit = writer.writer.writeVarint32(value.value)

    override fun f(writer: p_2, value: E): Unit = writer.writer.writeVarint32(value.value)

    /**
     * For negative values this stub gives INT32's size, ten bytes, while Wire's EnumAdapter gives
     * the five bytes that writeVarint32 writes.
     */
    override fun j(value: E): Int = ProtoAdapter.INT32.encodedSize(value.value)
}
