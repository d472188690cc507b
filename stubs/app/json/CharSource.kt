// Stand-in for kotlinx-serialization-json's internal char source: reads chars into a buffer and
// returns how many were read, or -1 at the end.
package app.json

interface CharSource {
    fun read(buffer: CharArray, offset: Int, length: Int): Int
}
