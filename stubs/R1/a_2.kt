// Stand-in for media3's EventMessage: X scheme, Y value, Z duration, h0 id, i0 message data.
package R1

class a_2(
    @JvmField val X: String,
    @JvmField val Y: String?,
    @JvmField val Z: Long,
    @JvmField val h0: Long,
    @JvmField val i0: ByteArray,
)
