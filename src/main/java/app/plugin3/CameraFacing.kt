package app.plugin3

/** Which way a camera looks, as capture constraints name it: towards the user or away from them. */
enum class CameraFacing { User, Environment }
