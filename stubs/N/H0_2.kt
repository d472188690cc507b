// Short name of CameraX's surface config size class. b() = the fixed size of the class, or null
// for the classes that depend on the device (PREVIEW, RECORD, the maximums, NOT_SUPPORT).
package N

import android.util.Size

enum class H0_2(private val width: Int, private val height: Int) {
    VGA(640, 480),
    X_VGA(1024, 768),
    S720P_16_9(1280, 720),
    PREVIEW(0, 0),
    S1080P_4_3(1440, 1080),
    S1080P_16_9(1920, 1080),
    S1440P_4_3(1920, 1440),
    S1440P_16_9(2560, 1440),
    UHD(3840, 2160),
    RECORD(0, 0),
    MAXIMUM(0, 0),
    MAXIMUM_4_3(0, 0),
    MAXIMUM_16_9(0, 0),
    ULTRA_MAXIMUM(0, 0),
    NOT_SUPPORT(0, 0);

    fun b(): Size? = if (width == 0) null else Size(width, height)
}
