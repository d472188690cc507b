// Stand-in for CameraX's stabilization modes.
package P

enum class b_2 { UNSPECIFIED, OFF, PREVIEW, ON }
