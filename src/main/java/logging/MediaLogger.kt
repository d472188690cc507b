package logging

/**
 * Where the media client writes its trace lines.
 */
fun interface MediaLogger {
    fun log(message: String)
}
