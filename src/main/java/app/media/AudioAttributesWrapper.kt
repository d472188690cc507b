package app.media

import android.media.AudioAttributes

/**
 * How audio is played (usage, content type, flags), with the platform attributes built from it on
 * first use.
 */
class AudioAttributesWrapper(
    val usage: Int,
    val contentType: Int,
    val flags: Int,
) {
    private val platform: Platform by lazy {
        Platform(AudioAttributes.Builder().setUsage(usage).setContentType(contentType).setFlags(flags).build())
    }

    fun platform(): Platform = platform

    class Platform(val attributes: AudioAttributes)
}
