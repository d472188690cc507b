// Stand-in for CameraX's video stabilization mode of a feature group (Android-only library).
package app.camera.settings

enum class VideoStabilizationMode { OFF, PREVIEW, ON, UNSPECIFIED }
