// Stand-in for androidx.core's Pools.SimplePool (an Android-only library): room for up to maxSize
// released instances.
package app.pools

class ObjectPool(maxSize: Int) {
    private val pool = arrayOfNulls<Any>(maxSize)
}
