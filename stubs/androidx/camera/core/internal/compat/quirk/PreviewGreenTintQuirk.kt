// Stand-in for CameraX's PreviewGreenTintQuirk.
package androidx.camera.core.internal.compat.quirk

class PreviewGreenTintQuirk
