package app.camera.quirk

/** The quirks that apply to a device or a camera; looked up by type. */
class CameraQuirks(val quirks: List<Quirk>) {
    /** The first quirk of [type] (or of a subtype), or null when none applies. */
    fun get(type: Class<*>): Quirk? = quirks.firstOrNull { type.isInstance(it) }

    fun contains(type: Class<*>): Boolean = get(type) != null
}
