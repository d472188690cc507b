// Stand-in for AndroidX DataStore's Data state: the value and its hash.
package L0

class d_2(@JvmField val a: Any?, @JvmField val b: Int)
