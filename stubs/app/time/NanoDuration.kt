// Stand-in for CameraX camera-pipe's nanosecond duration (an Android-only library).
package app.time

data class NanoDuration(val value: Long)
