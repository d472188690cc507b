/*
 * Holds an audio device's id and type, exports them as a map of plain values, and compares devices
 * by both fields. Its hashCode uses the same fields, so equal devices hash alike.
 */
package app.call2

class AudioDevice(
    val deviceId: String,
    val deviceType: AudioDeviceType,
) {

    /**
     * The type is nested under "type" as whatever its own toMap returns.
     */
    fun toMap(): HashMap<String, Any?> {
        val result = HashMap<String, Any?>()
        result["id"] = deviceId
        result["type"] = deviceType.toMap()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioDevice) return false

        if (deviceId != other.deviceId) return false
        if (deviceType != other.deviceType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + deviceType.hashCode()
        return result
    }

    override fun toString(): String {
        return "AudioDevice(id=$deviceId, type=$deviceType)"
    }
}
