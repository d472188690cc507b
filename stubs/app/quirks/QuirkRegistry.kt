// Stand-in for CameraX's DeviceQuirks (an Android-only library): the quirks this device has, by
// class; this stand-in's device has none unless added.
package app.quirks

class QuirkRegistry {
    private val quirks = ArrayList<Any>()

    fun add(quirk: Any) {
        quirks.add(quirk)
    }

    fun get(type: Class<*>): Any? = quirks.firstOrNull { type.isInstance(it) }

    companion object {
        @JvmField
        val shared = QuirkRegistry()
    }
}
