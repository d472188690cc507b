// Stand-ins for camera-camera2's device quirks as app.dispatch.MultiTaskInvoker kind 28 builds the
// quirk table: a quirk class, and where the table reads one, its affected-model list (a or b).
// The lists are not carried over: they are empty under the stand-in.
package androidx.camera.camera2.compat.quirk

import android.util.Size

class AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk
class AeFpsRangeLegacyQuirk(@JvmField val characteristics: A.t_2)
class AfRegionFlipHorizontallyQuirk
class AspectRatioLegacyApi21Quirk

/** a = the camera's stream configuration map; kind 27 reads its supported resolutions. */
class CamcorderProfileResolutionQuirk(@JvmField val a: u.b_2)

class CameraNoResponseWhenEnablingFlashQuirk {
    companion object { @JvmField val a: List<String> = emptyList() }
}
class CaptureSessionStuckQuirk
class CloseCaptureSessionOnVideoQuirk
class ConfigureSurfaceToSecondarySessionFailQuirk
class FinalizeSessionOnCloseQuirk
class FlashTooSlowQuirk {
    companion object { @JvmField val a: List<String> = emptyList() }
}
class ImageCaptureFailWithAutoFlashQuirk {
    companion object { @JvmField val a: List<String> = emptyList() }
}
class ImageCaptureFailedForVideoSnapshotQuirk {
    companion object { @JvmField val a: List<String> = emptyList() }
}
class ImageCaptureFailedWhenVideoCaptureIsBoundQuirk
class ImageCaptureFlashNotFireQuirk {
    companion object {
        @JvmField val a: List<String> = emptyList()
        @JvmField val b: List<String> = emptyList()
    }
}
class ImageCaptureWashedOutImageQuirk {
    companion object { @JvmField val a: List<String> = emptyList() }
}
class ImageCaptureWithFlashUnderexposureQuirk {
    companion object { @JvmField val a: List<String> = emptyList() }
}
/** a = the shared instance, b = the affected models. */
class JpegCaptureDownsizingQuirk {
    companion object {
        @JvmField val a = JpegCaptureDownsizingQuirk()
        @JvmField val b: List<String> = emptyList()
    }
}
class JpegHalCorruptImageQuirk {
    companion object { @JvmField val a: List<String> = emptyList() }
}
class PreviewDelayWhenVideoCaptureIsBoundQuirk
class PreviewOrientationIncorrectQuirk
class PreviewStretchWhenVideoCaptureIsBoundQuirk
class QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk
class TemporalNoiseQuirk
class TextureViewIsClosedQuirk
class TorchFlashRequiredFor3aUpdateQuirk {
    companion object { @JvmField val a: List<String> = emptyList() }
}
class UltraWideFlashCaptureUnderexposureQuirk {
    companion object { @JvmField val a: List<String> = emptyList() }
}
class YuvImageOnePixelShiftQuirk
