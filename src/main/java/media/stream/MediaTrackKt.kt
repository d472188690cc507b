/*
 * Declares two start-code byte arrays and shorthand extensions on MediaMuxer that fetch its audio
 * or video track, source or presence by MediaType.
 */
package media.stream

import mediatype.MediaType

@JvmField
val SHORT_START_CODE =
    byteArrayOf(0x00.toByte(), 0x00.toByte(), 0x01.toByte())

@JvmField
val LONG_START_CODE = byteArrayOf(
    0x00.toByte(),
    0x00.toByte(), 0x00.toByte(), 0x01.toByte()
)

val MediaMuxer.audio get() = getTrack(MediaType.AUDIO)

val MediaMuxer.audioFrom get() = getSource(MediaType.AUDIO)

fun MediaMuxer.getTrackOrNull(type: MediaType) : Any? {
    // Returns null instead of calling getSource when the muxer has no track of that type.
    return if (hasTrack(type)) getSource(type) else null
}

val MediaMuxer.video get() = getTrack(MediaType.VIDEO)

val MediaMuxer.videoFrom get() = getSource(MediaType.VIDEO)

val MediaMuxer.hasAudio get() = hasTrack(MediaType.AUDIO)

val MediaMuxer.hasVideo get() = hasTrack(MediaType.VIDEO)

/**
 * Yields two entries, audio first and then video.
 */
fun MediaMuxer.getTracks() = sequenceOf(audioOrNull, videoOrNull).iterator()
