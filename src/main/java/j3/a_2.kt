package j3

/**
 * A host-control error: its code and message (3006 = kick not permitted or failed).
 */
open class a_2(@JvmField val code: Int, @JvmField val message: String) {
    override fun toString(): String = "HostError($code, $message)"
}
