// Short name of the Wire runtime's ProtoWriter: w = writeBytes.
package A2

import com.squareup.wire.ProtoWriter
import okio.ByteString

class q_2(@JvmField val writer: ProtoWriter) {
    // app/dispatch (MultiTaskInvoker kind 15): a forward writer into a buffer.
    constructor(buffer: okio.Buffer) : this(ProtoWriter(buffer))

    fun w(bytes: ByteString) = writer.writeBytes(bytes)
}
