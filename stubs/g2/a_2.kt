// Stand-in for Media3's PgsParser.CueBuilder: a = bitmap data, b = palette, c = palette seen,
// d/e = plane width/height, f/g = bitmap x/y, h/i = bitmap width/height.
package g2

class a_2 {
    @JvmField val a = e1.o_2()
    @JvmField val b = IntArray(256)
    @JvmField var c = false
    @JvmField var d = 0
    @JvmField var e = 0
    @JvmField var f = 0
    @JvmField var g = 0
    @JvmField var h = 0
    @JvmField var i = 0
}
