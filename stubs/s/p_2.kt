// Stand-in for camera2-pipe's supported surface combinations: c = the lock, d = combinations by
// camera id.
package s

class p_2 {
    @JvmField val c = Any()
    @JvmField val d: Any = HashMap<String, O_2>()
}
