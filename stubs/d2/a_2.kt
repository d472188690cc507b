// Stand-in for Media3's CuesWithTiming: cues, start time and duration in microseconds.
package d2

class a_2(@JvmField val a: List<*>, @JvmField val b: Long, @JvmField val c: Long)
