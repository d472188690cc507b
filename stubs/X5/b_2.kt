// Stand-in for the record plugin's AudioEncoder: a() = the name Dart sends.
package X5

enum class b_2(private val value: String) {
    AacLc("aacLc"),
    AacEld("aacEld"),
    AacHe("aacHe"),
    AmrNb("amrNb"),
    AmrWb("amrWb"),
    Wav("wav"),
    Pcm16bits("pcm16bits"),
    Opus("opus"),
    Flac("flac");

    fun a(): String = value
}
