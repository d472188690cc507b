/*
 * Checks AudioUtil.channelMaskFor at Robolectric's default SDK and at a forced SDK 30. SDK_INT is
 * a static field overwritten by reflection. The value read when the test instance is built is
 * written back after each test, so the forced level cannot leak into later tests.
 */
package app.media.util

import android.media.AudioFormat
import android.os.Build
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/** Channel counts with a standard layout get its mask; the others, and new layouts on old APIs, get 0. */
@RunWith(RobolectricTestRunner::class)
class AudioUtilTest {
    private val sdk = Build.VERSION.SDK_INT

    @After
    fun restoreSdk() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)

    @Test
    fun standardCountsMapToTheirLayout() {
        assertEquals(AudioFormat.CHANNEL_OUT_STEREO, AudioUtil.channelMaskFor(2))
        assertEquals(AudioFormat.CHANNEL_OUT_5POINT1, AudioUtil.channelMaskFor(6))
        assertEquals(AudioFormat.CHANNEL_OUT_7POINT1POINT4, AudioUtil.channelMaskFor(12))
        // 9 channels have no standard layout, and a negative count gets 0 without throwing.
        assertEquals(0, AudioUtil.channelMaskFor(9))
        assertEquals(0, AudioUtil.channelMaskFor(-1))
    }

    @Test
    fun immersiveLayoutsNeedApi32() {
        // At SDK 30, 12 and 24 channels give 0, while 8 channels still map to 7.1 surround.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
        assertEquals(0, AudioUtil.channelMaskFor(12))
        assertEquals(0, AudioUtil.channelMaskFor(24))
        assertEquals(AudioFormat.CHANNEL_OUT_7POINT1_SURROUND, AudioUtil.channelMaskFor(8))
    }
}
