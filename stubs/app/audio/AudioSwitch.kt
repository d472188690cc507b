// Stand-in for the renamed audio-device switch library (com.twilio:audioswitch as app.audio),
// which is not served here: only the members the project calls, over Android's AudioManager.
package app.audio

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Bundle

/** The audio outputs the switch chooses between. */
sealed class AudioDevice {
    abstract val name: String
}

data class BluetoothDevice(override val name: String = "Bluetooth") : AudioDevice()
data class WiredHeadsetDevice(override val name: String = "Wired Headset") : AudioDevice()
data class EarpieceDevice(override val name: String = "Earpiece") : AudioDevice()
data class SpeakerDevice(override val name: String = "Speakerphone") : AudioDevice()

enum class AudioSwitchState { STOPPED, STARTED, ACTIVATED }

/** Told when a headset (wired or Bluetooth) comes or goes. */
interface HeadsetDeviceListener {
    fun onDeviceConnected(name: String?)
    fun onDeviceDisconnected()
}

/** The wired headset's plug events (ACTION_HEADSET_PLUG, extra "state" 1 = plugged). */
class WiredHeadsetReceiver(val context: Context) : BroadcastReceiver() {
    var deviceListener: HeadsetDeviceListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.getIntExtra("state", -1)) {
            1 -> deviceListener?.onDeviceConnected(intent.getStringExtra("name"))
            0 -> deviceListener?.onDeviceDisconnected()
        }
    }
}

/** The Bluetooth headset's connection events; [connect] / [disconnect] play the adapter's part. */
class BluetoothHeadsetManager {
    private var listener: HeadsetDeviceListener? = null
    var headsetName: String? = null
        private set

    fun startListening(listener: HeadsetDeviceListener) { this.listener = listener }
    fun stopListening() { listener = null }

    fun connect(name: String) { headsetName = name; listener?.onDeviceConnected(name) }
    fun disconnect() { headsetName = null; listener?.onDeviceDisconnected() }
}

/**
 * Lists the available outputs (wired headset while plugged, the earpiece and speaker the audio
 * manager reports, a connected Bluetooth headset), selects the first of [preferredDeviceList] that
 * is available and routes the call's audio to it once activated.
 */
class AudioSwitch(
    context: Context,
    private val preferredDeviceList: List<Class<out AudioDevice>>,
) {
    val context: Context = context
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val bluetooth = BluetoothHeadsetManager()

    var eventListener: ((List<AudioDevice>, AudioDevice?) -> Unit)? = null
    var state = AudioSwitchState.STOPPED
    var availableAudioDevices: List<AudioDevice> = emptyList()
        private set
    var selectedAudioDevice: AudioDevice? = null
        private set
    private var wiredHeadsetPlugged = false

    val headsetReceiver = WiredHeadsetReceiver(context)

    val wiredDeviceListener = object : HeadsetDeviceListener {
        override fun onDeviceConnected(name: String?) { wiredHeadsetPlugged = true; updateDevices(null) }
        override fun onDeviceDisconnected() { wiredHeadsetPlugged = false; updateDevices(null) }
    }

    val bluetoothListener = object : HeadsetDeviceListener {
        override fun onDeviceConnected(name: String?) = updateDevices(name)
        override fun onDeviceDisconnected() = updateDevices(null)
    }

    /** Lists the devices again when the app comes back to the foreground. */
    val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) { if (state != AudioSwitchState.STOPPED) updateDevices(null) }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun bluetoothHeadsetManager(): BluetoothHeadsetManager? = bluetooth

    fun updateDevices(bluetoothHeadsetName: String?) {
        val outputs = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }
        val devices = ArrayList<AudioDevice>()
        (bluetoothHeadsetName ?: bluetooth.headsetName)?.let { devices += BluetoothDevice(it) }
        if (wiredHeadsetPlugged) devices += WiredHeadsetDevice()
        if (AudioDeviceInfo.TYPE_BUILTIN_EARPIECE in outputs && !wiredHeadsetPlugged) devices += EarpieceDevice()
        if (AudioDeviceInfo.TYPE_BUILTIN_SPEAKER in outputs) devices += SpeakerDevice()
        val selected = preferredDeviceList.firstNotNullOfOrNull { kind -> devices.firstOrNull { kind.isInstance(it) } }
        val changed = devices != availableAudioDevices || selected != selectedAudioDevice
        availableAudioDevices = devices
        selectedAudioDevice = selected
        if (state == AudioSwitchState.ACTIVATED) route()
        if (changed) eventListener?.invoke(devices, selected)
    }

    /** Routes the call's audio to the selected device. */
    fun activate() {
        if (state == AudioSwitchState.STARTED) {
            state = AudioSwitchState.ACTIVATED
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        }
        if (state == AudioSwitchState.ACTIVATED) route()
    }

    /** Gives the audio back (normal mode, no communication device) and stops listening; the switch is STOPPED. */
    fun stop() {
        if (state == AudioSwitchState.ACTIVATED) {
            audioManager.mode = AudioManager.MODE_NORMAL
            audioManager.isSpeakerphoneOn = false
            if (Build.VERSION.SDK_INT >= 31) audioManager.clearCommunicationDevice()
        }
        if (state == AudioSwitchState.STOPPED) return
        state = AudioSwitchState.STOPPED
        bluetooth.stopListening()
        headsetReceiver.context.unregisterReceiver(headsetReceiver)
        (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    /** Sets the speakerphone, and from API 31 the communication device of the selected device's kind. */
    private fun route() {
        audioManager.isSpeakerphoneOn = selectedAudioDevice is SpeakerDevice
        if (Build.VERSION.SDK_INT < 31) return
        val type = when (selectedAudioDevice) {
            is WiredHeadsetDevice -> AudioDeviceInfo.TYPE_WIRED_HEADSET
            is EarpieceDevice -> AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
            is SpeakerDevice -> AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
            is BluetoothDevice -> AudioDeviceInfo.TYPE_BLUETOOTH_SCO
            null -> null
        }
        val device = audioManager.availableCommunicationDevices.firstOrNull { it.type == type }
        if (device != null) audioManager.setCommunicationDevice(device) else audioManager.clearCommunicationDevice()
    }
}
