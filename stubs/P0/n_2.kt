// Stand-in for emoji2's TypefaceEmojiRasterizer (owner repo, index): b = its metadata item.
package P0

class n_2(private val repo: Any?, private val index: Int) {
    // app.camera.MultiRoleHandler: c = the cached glyph check (0 unchecked, 1 no glyph, 2 glyph).
    @JvmField var c: Int = 0

    fun b(): Q0.b_2 {
        val list = (repo as app.media.MediaHub).primary as Q0.b_2
        val buffer = list.h0 as java.nio.ByteBuffer
        val listOffset = list.a(6)
        val vector = listOffset + list.X
        val start = buffer.getInt(vector) + vector + 4
        val element = start + index * 4
        return Q0.b_2(buffer, buffer.getInt(element) + element)
    }
}
