// Stand-ins for media3's AudioTrack callbacks (androidx.media3, Android-only) by the placeholder
// names the i.kt hub (kinds 1-3) uses.
package audiosink

import android.media.AudioDeviceInfo
import android.media.AudioRouting
import android.media.AudioTrack
import audio.AudioProcessor

/** SilenceSkippingAudioProcessor, by type only. */
class SilenceProcessor : AudioProcessor

/** Told the device an AudioTrack is routed to. */
fun interface RoutingListener {
    fun onRoutingChanged(device: AudioDeviceInfo?)
}

/** The routing listener added to the track; [owner] holds the RoutingListener in its secondary slot. */
class RoutingChangedListener(private val owner: Any) : AudioRouting.OnRoutingChangedListener {
    var listener: RoutingListener? = null

    override fun onRoutingChanged(router: AudioRouting) {
        val device = router.routedDevice
        if (device != null) listener?.onRoutingChanged(device)
    }
}

/** AudioSink's stream-event callback: the track asks for more data. */
fun interface StreamEventCallback {
    fun onDataRequest(track: AudioTrack)
}

/** The AudioTrack.StreamEventCallback registered for [owner]. */
class StreamEventHandler(@JvmField val owner: Any) : AudioTrack.StreamEventCallback() {
    var callback: StreamEventCallback? = null

    override fun onDataRequest(track: AudioTrack, size: Int) {
        callback?.onDataRequest(track)
    }
}
