// Stand-in for CameraX's SessionConfig.SessionError.
package N

enum class A0_2 { SESSION_ERROR_SURFACE_NEEDS_RESET, SESSION_ERROR_UNKNOWN }
