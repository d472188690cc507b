// Tink's AndroidKeysetManager, short name: built from its builder (the media client in its
// keyset-manager role, which holds the keyset manager and master key). b is the global lock that
// keeps two builders from reading and writing the same preferences at once.
package z5

class a_2(@JvmField val builder: Any) {
    companion object {
        @JvmField val b = Any()
    }
}
