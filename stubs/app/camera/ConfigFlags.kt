// Stand-in for CameraX camera-pipe's config flags (an Android-only library): one flag, off by
// default.
package app.camera

data class ConfigFlags(val disabled: Boolean = false)
