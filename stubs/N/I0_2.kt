package N

/** CameraX surface combination source. */
enum class I0_2 { CAPTURE_SESSION_TABLES, FEATURE_COMBINATION_TABLE }
