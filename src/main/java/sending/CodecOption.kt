package sending

/**
 * A codec the sent media section keeps, by its rtpmap name (for example "opus" or "VP8").
 */
data class CodecOption(val codec: String)
