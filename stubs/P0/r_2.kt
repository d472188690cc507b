// Stand-in for emoji2's MetadataRepo.Node (default size): a(item, start, end) = put the rasterizer
// under its code points.
package P0

class r_2(private val size: Int) {
    @JvmField val children = HashMap<Int, r_2>()
    @JvmField var item: n_2? = null

    fun a(item: n_2, start: Int, end: Int) {
        if (start > end) this.item = item
    }
}
