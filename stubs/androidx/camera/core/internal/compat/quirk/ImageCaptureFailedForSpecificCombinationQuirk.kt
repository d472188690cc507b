// Stand-in for CameraX's ImageCaptureFailedForSpecificCombinationQuirk.
package androidx.camera.core.internal.compat.quirk

class ImageCaptureFailedForSpecificCombinationQuirk
