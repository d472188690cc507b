// Stand-in for Media3's DASH BaseUrl: a = url, b = service location, c = priority, d = weight.
package m1

data class b_2(@JvmField val a: String, @JvmField val b: String, @JvmField val c: Int, @JvmField val d: Int)
