package app.media.util

import android.media.AudioFormat
import android.os.Build

/** Channel layouts of audio output. */
object AudioUtil {
    /**
     * The output channel mask for [channelCount] channels, or 0 (CHANNEL_INVALID) for a count with
     * no standard layout. The 10, 12 and 24 channel layouts exist from API 32.
     */
    @JvmStatic
    fun channelMaskFor(channelCount: Int): Int = when (channelCount) {
        1 -> AudioFormat.CHANNEL_OUT_MONO
        2 -> AudioFormat.CHANNEL_OUT_STEREO
        3 -> AudioFormat.CHANNEL_OUT_STEREO or AudioFormat.CHANNEL_OUT_FRONT_CENTER
        4 -> AudioFormat.CHANNEL_OUT_QUAD
        5 -> AudioFormat.CHANNEL_OUT_QUAD or AudioFormat.CHANNEL_OUT_FRONT_CENTER
        6 -> AudioFormat.CHANNEL_OUT_5POINT1
        7 -> AudioFormat.CHANNEL_OUT_5POINT1 or AudioFormat.CHANNEL_OUT_BACK_CENTER
        8 -> AudioFormat.CHANNEL_OUT_7POINT1_SURROUND
        10 -> if (Build.VERSION.SDK_INT >= 32) AudioFormat.CHANNEL_OUT_5POINT1POINT4 else 0
        12 -> if (Build.VERSION.SDK_INT >= 32) AudioFormat.CHANNEL_OUT_7POINT1POINT4 else 0
        24 -> if (Build.VERSION.SDK_INT >= 32) AudioFormat.CHANNEL_OUT_22POINT2 else 0
        else -> 0
    }
}
