// Stand-in for webrtc-kmp (com.shepeliev.webrtckmp) over the dorrador.org.webrtc stand-in: only
// the members the project calls. The short members a (native connection) and c (event flow) are
// the names the tree uses for the library's internals.
package com.shepeliev.webrtckmp

import app.plugin3.BundlePolicy
import app.plugin3.IceServer
import dorrador.org.webrtc.MediaConstraints
import dorrador.org.webrtc.RtpReceiver
import dorrador.org.webrtc.SdpObserver
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import dorrador.org.webrtc.PeerConnection as NativePeerConnection
import dorrador.org.webrtc.SessionDescription as NativeSessionDescription

enum class IceTransportPolicy { None, Relay, NoHost, All }

enum class RtcpMuxPolicy { Negotiate, Require }

enum class SessionDescriptionType { Offer, Pranswer, Answer, Rollback }

enum class MediaStreamTrackKind { Audio, Video }

enum class RtpTransceiverDirection { SendRecv, SendOnly, RecvOnly, Inactive, Stopped }

data class RtcConfiguration(
    val bundlePolicy: BundlePolicy = BundlePolicy.Balanced,
    val iceServers: List<IceServer> = emptyList(),
    val iceTransportPolicy: IceTransportPolicy = IceTransportPolicy.All,
    val rtcpMuxPolicy: RtcpMuxPolicy = RtcpMuxPolicy.Require
)

data class SessionDescription(val type: SessionDescriptionType, val sdp: String) {
    /** Short names of [type] and [sdp]. */
    val a: SessionDescriptionType get() = type
    val b: String get() = sdp

    internal fun toNative() = NativeSessionDescription(NativeSessionDescription.Type.valueOf(type.name.uppercase()), sdp)

    companion object {
        internal fun fromNative(d: NativeSessionDescription) =
            SessionDescription(SessionDescriptionType.entries.first { it.name.uppercase() == d.type.name }, d.description)
    }
}

open class MediaStreamTrack(val native: dorrador.org.webrtc.MediaStreamTrack) {
    val id: String get() = native.id()
    val kind: MediaStreamTrackKind get() = if (native.kind() == "audio") MediaStreamTrackKind.Audio else MediaStreamTrackKind.Video
    var enabled: Boolean
        get() = native.enabled()
        set(value) { native.setEnabled(value) }
    fun stop() = native.end()
}

class AudioTrack(native: dorrador.org.webrtc.AudioTrack) : MediaStreamTrack(native)

class VideoTrack(native: dorrador.org.webrtc.VideoTrack) : MediaStreamTrack(native)

/** A remote track arriving: its receiver (a), track (b), transceiver (c) and first stream id (d). */
data class TrackEvent(
    val receiver: RtpReceiver,
    val track: MediaStreamTrack?,
    val transceiver: dorrador.org.webrtc.RtpTransceiver,
    val streamId: String?
) {
    val a: RtpReceiver get() = receiver
    val b: MediaStreamTrack? get() = track
    val c: dorrador.org.webrtc.RtpTransceiver get() = transceiver
    val d: String? get() = streamId
}

class PeerConnection(val configuration: RtcConfiguration = RtcConfiguration()) {
    /**
     * Every native observer callback lands on this one flow as a raw native object, a TrackEvent
     * or NegotiationNeeded, and onAddTrack emits nothing; webrtc-kmp's own event flow carries
     * typed PeerConnectionEvent values instead.
     */
    private val events = MutableSharedFlow<Any>(extraBufferCapacity = Int.MAX_VALUE)

    val native: NativePeerConnection = NativePeerConnection(object : NativePeerConnection.Observer {
        override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<dorrador.org.webrtc.MediaStream>) {}
        override fun onTrack(transceiver: dorrador.org.webrtc.RtpTransceiver) {
            val receiver = transceiver.getReceiver()
            events.tryEmit(TrackEvent(receiver, receiver.track()?.let(::wrap), transceiver, transceiver.streamIdsRemote.firstOrNull()))
        }
        override fun onIceConnectionChange(newState: NativePeerConnection.IceConnectionState) { events.tryEmit(newState) }
        override fun onIceGatheringChange(newState: NativePeerConnection.IceGatheringState) { events.tryEmit(newState) }
        override fun onIceCandidate(candidate: dorrador.org.webrtc.IceCandidate) { events.tryEmit(candidate) }
        override fun onDataChannel(dataChannel: dorrador.org.webrtc.DataChannel) { events.tryEmit(dataChannel) }
        override fun onRenegotiationNeeded() { events.tryEmit(NegotiationNeeded) }
    })

    /** Every event of the native observer, in arrival order. */
    val peerConnectionEvent: SharedFlow<Any> get() = events
    val a: NativePeerConnection get() = native
    val c: SharedFlow<Any> get() = events

    /** Local tracks added through [a], by track id. */
    val e: MutableMap<String, app.plugin3.MediaTrack> = LinkedHashMap()

    /** Short name of addTransceiver(track, kind, init); the track, if any, is kept in [e]. */
    fun a(track: app.plugin3.MediaTrack?, kind: app.plugin3.MediaKind, init: RtpTransceiverInit): RtpTransceiver? {
        val nativeInit = dorrador.org.webrtc.RtpTransceiver.RtpTransceiverInit(
            dorrador.org.webrtc.RtpTransceiver.RtpTransceiverDirection.entries[init.direction.ordinal],
            init.streams.map { it.id }
        )
        val transceiver = if (track != null) native.addTransceiver(track.nativeTrack, nativeInit)
        else native.addTransceiver(if (kind == app.plugin3.MediaKind.Audio) dorrador.org.webrtc.MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO else dorrador.org.webrtc.MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, nativeInit)
        if (track != null) e[track.id()] = track
        return RtpTransceiver(transceiver, track)
    }

    /** Short name of setLocalDescription. */
    suspend fun c(description: SessionDescription) = setLocalDescription(description)

    val localDescription: SessionDescription? get() = native.getLocalDescription()?.let(SessionDescription::fromNative)
    val remoteDescription: SessionDescription? get() = native.getRemoteDescription()?.let(SessionDescription::fromNative)

    suspend fun createOffer(): SessionDescription = create { obs -> native.createOffer(obs, MediaConstraints()) }
    suspend fun createAnswer(): SessionDescription = create { obs -> native.createAnswer(obs, MediaConstraints()) }
    suspend fun setLocalDescription(description: SessionDescription) = apply { obs -> native.setLocalDescription(obs, description.toNative()) }
    suspend fun setRemoteDescription(description: SessionDescription) = apply { obs -> native.setRemoteDescription(obs, description.toNative()) }

    fun addTrack(track: MediaStreamTrack, vararg streamIds: String): dorrador.org.webrtc.RtpSender = native.addTrack(track.native, streamIds.toList())

    fun addTransceiver(track: MediaStreamTrack?, kind: MediaStreamTrackKind, direction: RtpTransceiverDirection, streamIds: List<String> = emptyList()): dorrador.org.webrtc.RtpTransceiver {
        val init = dorrador.org.webrtc.RtpTransceiver.RtpTransceiverInit(dorrador.org.webrtc.RtpTransceiver.RtpTransceiverDirection.entries[direction.ordinal], streamIds)
        return if (track != null) native.addTransceiver(track.native, init)
        else native.addTransceiver(if (kind == MediaStreamTrackKind.Audio) dorrador.org.webrtc.MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO else dorrador.org.webrtc.MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, init)
    }

    fun getTransceivers(): List<dorrador.org.webrtc.RtpTransceiver> = native.getTransceivers()

    fun createDataChannel(label: String): dorrador.org.webrtc.DataChannel = native.createDataChannel(label, dorrador.org.webrtc.DataChannel.Init())

    fun close() = native.close()

    private suspend fun create(call: (SdpObserver) -> Unit): SessionDescription = suspendCancellableCoroutine { cont ->
        call(object : SdpObserver {
            override fun onCreateSuccess(sdp: NativeSessionDescription) { cont.resume(SessionDescription.fromNative(sdp)) }
            override fun onSetSuccess() {}
            override fun onCreateFailure(error: String) { cont.resumeWithException(IllegalStateException(error)) }
            override fun onSetFailure(error: String) {}
        })
    }

    private suspend fun apply(call: (SdpObserver) -> Unit): Unit = suspendCancellableCoroutine { cont ->
        call(object : SdpObserver {
            override fun onCreateSuccess(sdp: NativeSessionDescription) {}
            override fun onSetSuccess() { cont.resume(Unit) }
            override fun onCreateFailure(error: String) {}
            override fun onSetFailure(error: String) { cont.resumeWithException(IllegalStateException(error)) }
        })
    }

    /** Emitted on the event flow when the native connection asks for renegotiation. */
    object NegotiationNeeded

    private companion object {
        fun wrap(t: dorrador.org.webrtc.MediaStreamTrack): MediaStreamTrack = when (t) {
            is dorrador.org.webrtc.AudioTrack -> AudioTrack(t)
            is dorrador.org.webrtc.VideoTrack -> VideoTrack(t)
            else -> MediaStreamTrack(t)
        }
    }
}
