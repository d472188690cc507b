/*
 * Value pair of a device's manufacturer and model, compared by value.
 */
package device.info

data class DeviceInfo(
    val manufacturer: String,
    val model: String
)
