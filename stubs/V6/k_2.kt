// Short name of the Wire runtime's Message, as the app's messages use it: a() = unknownFields,
// Z = the cached hash code.
package V6

import okio.ByteString

abstract class k_2(
    adapter: n_2<*>,
    @Transient val unknownFields: ByteString,
) : java.io.Serializable {
    @Transient
    @JvmField
    protected var Z: Int = 0

    fun a(): ByteString = unknownFields
}
