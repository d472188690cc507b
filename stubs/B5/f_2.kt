// Stand-in for Tink's HmacParameters.HashType (g..k = SHA1, SHA224, SHA256, SHA384, SHA512);
// the same class also names the output-prefix variants.
package B5

class f_2(private val name: String) {
    override fun toString(): String = name

    companion object {
        @JvmField val g = f_2("SHA1")
        @JvmField val h = f_2("SHA224")
        @JvmField val i = f_2("SHA256")
        @JvmField val j = f_2("SHA384")
        @JvmField val k = f_2("SHA512")
        @JvmField val l = f_2("TINK")
        @JvmField val m = f_2("CRUNCHY")
        @JvmField val n = f_2("LEGACY")
        @JvmField val o = f_2("NO_PREFIX")
    }
}
