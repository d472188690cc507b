// Short name whose static s is okio's String.encodeUtf8 (the text's UTF-8 bytes as a ByteString).
package p7

import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

class a_2 {
    companion object {
        @JvmStatic
        fun s(text: String): ByteString = text.encodeUtf8()
    }
}
