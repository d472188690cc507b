// Short name of the Wire runtime's ProtoWriter: w = writeBytes.
package A2

import com.squareup.wire.ProtoWriter
import okio.ByteString

class q_2(@JvmField val writer: ProtoWriter) {
    fun w(bytes: ByteString) = writer.writeBytes(bytes)
}
