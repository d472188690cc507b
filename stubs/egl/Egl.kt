// Stand-ins for media3's EGL handles (androidx.media3, Android-only): wrappers over the EGL14
// display, context and surface, and the NO_* values.
package egl

import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface

class EglDisplayRef(@JvmField val handle: EGLDisplay?)

class EglContextRef(@JvmField val handle: EGLContext?)

class EglSurfaceRef(@JvmField val handle: EGLSurface?)

object EglDefaults {
    @JvmField val NO_DISPLAY = EglDisplayRef(EGL14.EGL_NO_DISPLAY)
    @JvmField val NO_CONTEXT = EglContextRef(EGL14.EGL_NO_CONTEXT)
    @JvmField val NO_SURFACE = EglSurfaceRef(EGL14.EGL_NO_SURFACE)
}
