package codec

/** A codec a producer asks for, by name (e.g. "VP8", "opus"). */
data class Codec(val name: String)
