// The shaded protobuf ByteString factory, short name: n(bytes, offset, size) = copyFrom.
package com.google.crypto.tink.shaded.protobuf

object h_2 {
    @JvmStatic
    fun n(bytes: ByteArray, offset: Int, size: Int): ByteString = ByteString.copyFrom(bytes, offset, size)
}
