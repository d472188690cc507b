// Short name of the Wire runtime's tag reader: g() = nextTag, -1 at the message's end.
package V6

import com.squareup.wire.ProtoReader

class a_2(private val reader: ProtoReader) {
    fun g(): Int = reader.nextTag()
}
