// Stand-in for kotlinx-serialization-json's pool of lexer char buffers: a fresh buffer of the size
// asked for.
package json

object BufferPool {
    @JvmStatic
    fun take(size: Int): CharArray = CharArray(size)
}
