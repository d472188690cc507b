package app.transport

/**
 * A consumer's setting as CameraSettingsCoroutine (app/call2) applies it: [enabled] is handed to
 * the SFU client's toggleConsumer for that consumer when the coroutine runs.
 */
class TransportConfig(@JvmField val enabled: Boolean)
