// Stand-in for CameraX's LowMemoryQuirk.
package androidx.camera.core.internal.compat.quirk

class LowMemoryQuirk
