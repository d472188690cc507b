// Stand-in for Media3's SubtitleParser: L = getCueReplacementBehavior, M = parse into the output.
package d2

interface l_2 {
    fun L(): Int

    fun M(data: ByteArray, offset: Int, length: Int, options: k_2, output: e1.c_2)
}
