// Stand-in for CameraX's IncorrectJpegMetadataQuirk.
package androidx.camera.core.internal.compat.quirk

class IncorrectJpegMetadataQuirk
