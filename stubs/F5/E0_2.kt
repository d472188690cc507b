// Protobuf-lite message builder of the Tink messages, short name: Y = the message being built
// (H0_2 or i0_2, changed in place by their static setters), e() = copy-on-write (nothing to copy
// here), b() = build.
package F5

class E0_2(@JvmField val Y: Any) {
    fun e() {}

    fun b(): Any = when (Y) {
        is H0_2 -> H0_2(Y.keyset)
        is i0_2 -> i0_2(Y.encrypted)
        else -> Y
    }
}
