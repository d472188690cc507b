package I

/** CameraX GroupableFeature: a = its feature type. */
interface b_2 {
    fun a(): K.b_2
}
