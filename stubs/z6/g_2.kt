// Short name of the transcoder's Segment: the pipeline (c) of one track type (a) over the source
// at index b; b() tells whether it can still advance (its pipeline has not ended).
package z6

class g_2(@JvmField val a: y6.d_2, @JvmField val b: Int, @JvmField val c: F6.e_2) {
    fun b(): Boolean = !c.ended
}
