/*
 * Describes a camera by id, facing and lens, exports it as a map of plain values, and compares
 * cameras by all three fields. Its hashCode is built from the same fields, so it stays consistent
 * with equals.
 */
package app.call2

class CameraDevice2(
    val deviceId: String,
    val deviceType: CameraFacing,
    val cameraType: CameraLens,
) {

    /**
     * The lens goes under "cameraType" as a map with a single "displayName" entry holding the
     * lens's toString text.
     */
    fun toMap(): HashMap<String, Any?> {
        val result = HashMap<String, Any?>()
        result["id"] = deviceId
        result["type"] = deviceType.toMap()
        val cameraTypeData = HashMap<String, Any?>()
        cameraTypeData["displayName"] = cameraType.toString()
        result["cameraType"] = cameraTypeData
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CameraDevice2) return false

        if (deviceId != other.deviceId) return false
        if (deviceType != other.deviceType) return false
        if (cameraType != other.cameraType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + cameraType.hashCode()
        return result
    }

    /**
     * Shows the facing's display name and adds the lens in parentheses only when its text is
     * non-empty. For example, a display name X with lens text Y gives "X (Y)".
     */
    override fun toString(): String {
        val type = deviceType.getDisplayName()
        val lens = cameraType.toString()
        return buildString {
            append(type)
            if (lens.isNotEmpty()) {
                append(" ($lens)")
            }
        }
    }
}
