// CameraX feature-group resolution results: b_2 supported (a = the resolved group), c_2 not
// supported, d_2 a use case that feature groups cannot take (a), e_2 a use case (a) that must be
// added for a feature (b).
package L

data class b_2(@JvmField val a: J.c_2)

class c_2 {
    override fun toString(): String = "Unsupported"
}

data class d_2(@JvmField val a: Any?)

data class e_2(@JvmField val a: Any?, @JvmField val b: Any?)
