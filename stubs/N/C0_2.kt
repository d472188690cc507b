package N

/** CameraX config type passed to O6.a_2.a. */
interface C0_2
