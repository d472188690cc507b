// Short name of the Wire runtime's ReverseProtoWriter: d = writeBytes.
package V6

import com.squareup.wire.ReverseProtoWriter
import okio.ByteString

class p_2(@JvmField val writer: ReverseProtoWriter) {
    fun d(bytes: ByteString) = writer.writeBytes(bytes)

    // app/dispatch (MultiTaskInvoker kind 15): f = the lazily made buffer of the forward writer.
    @JvmField
    val f: Lazy<okio.Buffer> = lazy { okio.Buffer() }
}
