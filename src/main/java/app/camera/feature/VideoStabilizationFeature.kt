/*
 * Declares a camera feature for one video stabilization mode and decides, for each pending
 * request, whether that mode can be applied.
 */
package app.camera.feature

import app.camera.CameraFeature
import app.camera.settings.VideoStabilizationMode
import app.media.compat.CameraCapabilities
import app.pigeon.PigeonPendingRequest

/**
 * A camera feature that applies the video stabilization [mode].
 */
class VideoStabilizationFeature(val mode: VideoStabilizationMode) :
  CameraFeature() {

  override val type: CameraFeatureType = CameraFeatureType.VIDEO_STABILIZATION

  /**
   * OFF and UNSPECIFIED make no demand on the request and are always supported. PREVIEW and ON
   * each rest on a single check of the request. The capabilities argument is not read.
   */
  override fun isSupported(
    capabilities: CameraCapabilities,
    request: PigeonPendingRequest
  ): Boolean =
    when (mode) {
      VideoStabilizationMode.OFF -> true
      VideoStabilizationMode.PREVIEW -> request.supportsPreview()
      VideoStabilizationMode.ON -> request.supportsStabilization()
      VideoStabilizationMode.UNSPECIFIED -> true
    }

  override fun toString(): String = "VideoStabilizationFeature(mode=" + mode.name + ")"

  companion object {

    val DEFAULT_MODE = VideoStabilizationMode.OFF
  }
}
