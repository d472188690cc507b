// Stand-in for emoji2's flatbuffer Table (MetadataList / MetadataItem): a(offset) = __offset,
// X = bb_pos, h0 = bb.
package Q0

import java.nio.ByteBuffer

open class b_2(@JvmField val h0: Any?, @JvmField val X: Int) {
    fun a(vtableOffset: Int): Int {
        val buffer = h0 as ByteBuffer
        val vtable = X - buffer.getInt(X)
        return if (vtableOffset < buffer.getShort(vtable).toInt()) buffer.getShort(vtable + vtableOffset).toInt() else 0
    }
}
