// Stand-in for (shaded) Guava's RegularImmutableList: i0 = the empty list.
package o5

class X_2(items: Collection<*>) : G_2(items) {
    companion object {
        @JvmField val i0 = X_2(emptyList<Any?>())
    }
}
