// Stand-in for the renamed WebRTC Android SDK's PeerConnection. No ICE, DTLS or RTP runs: the
// connection writes real SDP text for the transceivers and data channels it holds, reads the
// remote side's SDP to create receiving transceivers and remote tracks, and once two connections
// of this process hold each other's descriptions (matched by ICE ufrag) it reports them connected
// and pairs their data channels by label. An SFU stand-in can relay a sender's video frames to a
// remote track of another connection (relay).
package dorrador.org.webrtc

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class PeerConnection(private val observer: Observer?) {
    enum class IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }
    enum class IceGatheringState { NEW, GATHERING, COMPLETE }
    enum class PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
    enum class SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    interface Observer {
        fun onSignalingChange(newState: SignalingState) {}
        fun onIceConnectionChange(newState: IceConnectionState) {}
        fun onConnectionChange(newState: PeerConnectionState) {}
        fun onIceConnectionReceivingChange(receiving: Boolean) {}
        fun onIceGatheringChange(newState: IceGatheringState) {}
        fun onIceCandidate(candidate: IceCandidate) {}
        fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {}
        fun onAddStream(stream: MediaStream) {}
        fun onRemoveStream(stream: MediaStream) {}
        fun onDataChannel(dataChannel: DataChannel) {}
        fun onRenegotiationNeeded() {}
        fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<MediaStream>) {}
        fun onTrack(transceiver: RtpTransceiver) {}
        fun onRemoveTrack(receiver: RtpReceiver) {}
    }

    private val localUfrag = randomToken(8)
    private val localPwd = randomToken(24)
    private val fingerprint = (1..32).joinToString(":") { "%02X".format((Math.random() * 256).toInt()) }
    private val sessionId = (Math.random() * Long.MAX_VALUE / 2).toLong()
    private val cname = randomToken(16)
    private var sdpVersion = 1L
    private var nextMid = 0
    private var dataMid: String? = null

    private val transceivers = ArrayList<RtpTransceiver>()
    private val channels = ArrayList<DataChannel>()
    private var localDesc: SessionDescription? = null
    private var remoteDesc: SessionDescription? = null
    private var remoteUfrag: String? = null
    private var remotePeer: PeerConnection? = null
    private var signaling = SignalingState.STABLE
    private var iceState = IceConnectionState.NEW
    private var closed = false

    fun getLocalDescription(): SessionDescription? = localDesc
    fun getRemoteDescription(): SessionDescription? = remoteDesc
    /** The Java-style property view of [getLocalDescription] and [getRemoteDescription]. */
    val localDescription: SessionDescription? @JvmName("localDescriptionProperty") get() = localDesc
    val remoteDescription: SessionDescription? @JvmName("remoteDescriptionProperty") get() = remoteDesc
    fun signalingState(): SignalingState = signaling
    fun iceConnectionState(): IceConnectionState = iceState
    @Synchronized fun getTransceivers(): List<RtpTransceiver> = ArrayList(transceivers)
    @Synchronized fun getSenders(): List<RtpSender> = transceivers.map { it.getSender() }
    @Synchronized fun getReceivers(): List<RtpReceiver> = transceivers.map { it.getReceiver() }

    @Synchronized
    fun addTrack(track: MediaStreamTrack, streamIds: List<String>): RtpSender =
        addTransceiver(track, RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_RECV, streamIds)).getSender()

    @Synchronized
    fun addTransceiver(track: MediaStreamTrack, init: RtpTransceiver.RtpTransceiverInit): RtpTransceiver =
        newTransceiver(if (track.kind() == MediaStreamTrack.AUDIO_TRACK_KIND) MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO else MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, init, track)

    @Synchronized
    fun addTransceiver(mediaType: MediaStreamTrack.MediaType, init: RtpTransceiver.RtpTransceiverInit): RtpTransceiver =
        newTransceiver(mediaType, init, null)

    private fun newTransceiver(type: MediaStreamTrack.MediaType, init: RtpTransceiver.RtpTransceiverInit, track: MediaStreamTrack?): RtpTransceiver {
        val t = RtpTransceiver(type, init.direction, RtpSender(track), RtpReceiver(null), init.streamIds)
        transceivers.add(t)
        DataChannel.deliver { observer?.onRenegotiationNeeded() }
        return t
    }

    /** Stops sending the sender's track; the transceiver keeps receiving. */
    @Synchronized
    fun removeTrack(sender: RtpSender): Boolean {
        val t = transceivers.firstOrNull { it.getSender() === sender } ?: return false
        sender.setTrack(null, false)
        t.setDirection(
            when (t.getDirection()) {
                RtpTransceiver.RtpTransceiverDirection.SEND_RECV -> RtpTransceiver.RtpTransceiverDirection.RECV_ONLY
                RtpTransceiver.RtpTransceiverDirection.SEND_ONLY -> RtpTransceiver.RtpTransceiverDirection.INACTIVE
                else -> t.getDirection()
            }
        )
        DataChannel.deliver { observer?.onRenegotiationNeeded() }
        return true
    }

    @Synchronized
    fun createDataChannel(label: String, init: DataChannel.Init): DataChannel {
        val channel = DataChannel(label, if (init.id >= 0) init.id else channels.size)
        channels.add(channel)
        if (dataMid == null) DataChannel.deliver { observer?.onRenegotiationNeeded() }
        remotePeer?.let { peer -> pairChannel(channel, peer) }
        return channel
    }

    fun createOffer(sdpObserver: SdpObserver, constraints: MediaConstraints) {
        val sdp = synchronized(this) { if (closed) null else writeOffer() }
        DataChannel.deliver {
            if (sdp == null) sdpObserver.onCreateFailure("PeerConnection is closed")
            else sdpObserver.onCreateSuccess(SessionDescription(SessionDescription.Type.OFFER, sdp))
        }
    }

    fun createAnswer(sdpObserver: SdpObserver, constraints: MediaConstraints) {
        val sdp = synchronized(this) {
            val remote = remoteDesc
            if (closed || remote == null || remote.type != SessionDescription.Type.OFFER) null else writeAnswer(parse(remote.description))
        }
        DataChannel.deliver {
            if (sdp == null) sdpObserver.onCreateFailure("No remote offer to answer")
            else sdpObserver.onCreateSuccess(SessionDescription(SessionDescription.Type.ANSWER, sdp))
        }
    }

    fun setLocalDescription(sdpObserver: SdpObserver, sdp: SessionDescription) {
        val error = synchronized(this) {
            if (closed) return@synchronized "PeerConnection is closed"
            localDesc = sdp
            if (sdp.type == SessionDescription.Type.ANSWER) settle(parse(sdp.description), local = true)
            signaling = if (sdp.type == SessionDescription.Type.OFFER) SignalingState.HAVE_LOCAL_OFFER else SignalingState.STABLE
            null
        }
        DataChannel.deliver {
            if (error != null) { sdpObserver.onSetFailure(error); return@deliver }
            observer?.onSignalingChange(signaling)
            sdpObserver.onSetSuccess()
            gather()
        }
        connectIfReady()
    }

    fun setLocalDescription(sdpObserver: SdpObserver) {
        val type = if (remoteDesc?.type == SessionDescription.Type.OFFER && signaling == SignalingState.HAVE_REMOTE_OFFER) SessionDescription.Type.ANSWER else SessionDescription.Type.OFFER
        val text = synchronized(this) { if (type == SessionDescription.Type.ANSWER) writeAnswer(parse(remoteDesc!!.description)) else writeOffer() }
        setLocalDescription(sdpObserver, SessionDescription(type, text))
    }

    fun setRemoteDescription(sdpObserver: SdpObserver, sdp: SessionDescription) {
        val added = ArrayList<RtpTransceiver>()
        val error = synchronized(this) {
            if (closed) return@synchronized "PeerConnection is closed"
            val parsed = try { parse(sdp.description) } catch (e: IllegalArgumentException) { return@synchronized e.message ?: "Invalid SDP" }
            remoteDesc = sdp
            remoteUfrag = parsed.ufrag
            for (section in parsed.sections) {
                if (section.kind == "application") { if (dataMid == null) dataMid = section.mid; continue }
                var t = transceivers.firstOrNull { it.mid == section.mid }
                if (t == null && sdp.type == SessionDescription.Type.OFFER) {
                    t = transceivers.firstOrNull { it.mid == null && kindOf(it) == section.kind }
                        ?: RtpTransceiver(typeOf(section.kind), RtpTransceiver.RtpTransceiverDirection.RECV_ONLY, RtpSender(null), RtpReceiver(null), emptyList()).also { transceivers.add(it) }
                    t.mid = section.mid
                }
                if (t == null) continue
                val remoteSends = section.direction == "sendrecv" || section.direction == "sendonly"
                val receiver = t.getReceiver()
                if (remoteSends && section.trackId != null && receiver.receiverTrack?.id() != section.trackId) {
                    receiver.receiverTrack = if (section.kind == "audio") AudioTrack(section.trackId!!) else VideoTrack(section.trackId!!)
                    remoteTracks[section.trackId!!] = java.lang.ref.WeakReference(receiver.receiverTrack)
                    t.streamIdsRemote = listOfNotNull(section.streamId)
                    added.add(t)
                } else if (!remoteSends) {
                    receiver.receiverTrack?.end()
                }
            }
            if (sdp.type == SessionDescription.Type.ANSWER) settle(parsed, local = false)
            signaling = if (sdp.type == SessionDescription.Type.OFFER) SignalingState.HAVE_REMOTE_OFFER else SignalingState.STABLE
            null
        }
        DataChannel.deliver {
            if (error != null) { sdpObserver.onSetFailure(error); return@deliver }
            observer?.onSignalingChange(signaling)
            for (t in added) {
                val streams = t.streamIdsRemote.map { id -> MediaStream(id).also { s -> (t.getReceiver().track() as? AudioTrack)?.let(s::addTrack); (t.getReceiver().track() as? VideoTrack)?.let(s::addTrack) } }
                observer?.onAddTrack(t.getReceiver(), streams.toTypedArray())
                observer?.onTrack(t)
            }
            sdpObserver.onSetSuccess()
        }
        connectIfReady()
    }

    fun addIceCandidate(candidate: IceCandidate): Boolean = !closed

    fun getStats(callback: RTCStatsCollectorCallback) {
        val now = System.currentTimeMillis() * 1000.0
        val stats = LinkedHashMap<String, RTCStats>()
        synchronized(this) {
            stats["T01"] = RTCStats(now, "transport", "T01", mapOf("bytesSent" to 0L, "bytesReceived" to 0L, "dtlsState" to if (remotePeer != null) "connected" else "new"))
            for (t in transceivers) {
                t.getSender().track()?.let { stats["OT${t.mid}"] = RTCStats(now, "outbound-rtp", "OT${t.mid}", mapOf("kind" to it.kind(), "ssrc" to t.getSender().ssrc, "packetsSent" to 0L, "bytesSent" to 0L, "transportId" to "T01")) }
                t.getReceiver().track()?.let { stats["IT${t.mid}"] = RTCStats(now, "inbound-rtp", "IT${t.mid}", mapOf("kind" to it.kind(), "trackIdentifier" to it.id(), "packetsReceived" to 0L, "bytesReceived" to 0L, "transportId" to "T01")) }
            }
        }
        val report = RTCStatsReport(now, stats)
        DataChannel.deliver { callback.onStatsDelivered(report) }
    }

    fun getStats(sender: RtpSender, callback: RTCStatsCollectorCallback) = getStats(callback)
    fun getStats(receiver: RtpReceiver, callback: RTCStatsCollectorCallback) = getStats(callback)

    fun close() {
        val toClose = synchronized(this) {
            if (closed) return
            closed = true
            signaling = SignalingState.CLOSED
            iceState = IceConnectionState.CLOSED
            remotePeer = null
            registry.remove(localUfrag, this)
            transceivers.forEach { it.getReceiver().track()?.end(); it.stop() }
            ArrayList(channels)
        }
        toClose.forEach { it.close() }
        DataChannel.deliver {
            observer?.onIceConnectionChange(IceConnectionState.CLOSED)
            observer?.onConnectionChange(PeerConnectionState.CLOSED)
        }
    }

    fun dispose() = close()

    // ---- connection of two stand-ins in this process ----

    private fun connectIfReady() {
        val peer = synchronized(this) {
            if (closed || localDesc == null || remoteDesc == null || remotePeer != null) return
            registry[localUfrag] = this
            val other = registry[remoteUfrag ?: return] ?: return
            if (other.remoteUfrag != localUfrag || other.localDesc == null || other.remoteDesc == null) return
            other
        }
        synchronized(lockFor(this, peer)) {
            if (remotePeer != null) return
            remotePeer = peer
            peer.remotePeer = this
        }
        for (pc in listOf(this, peer)) pc.reportConnected()
        for (channel in synchronized(this) { ArrayList(channels) }) pairChannel(channel, peer)
        for (channel in synchronized(peer) { ArrayList(peer.channels) }) peer.pairChannel(channel, this)
    }

    private fun reportConnected() {
        iceState = IceConnectionState.CONNECTED
        DataChannel.deliver {
            observer?.onIceConnectionChange(IceConnectionState.CHECKING)
            observer?.onConnectionChange(PeerConnectionState.CONNECTING)
            observer?.onIceConnectionChange(IceConnectionState.CONNECTED)
            observer?.onConnectionChange(PeerConnectionState.CONNECTED)
        }
    }

    /** Opens [channel] against a channel of the same label on [peer], creating (and announcing) it there if needed. */
    private fun pairChannel(channel: DataChannel, peer: PeerConnection) {
        if (channel.peer != null) return
        val (remote, created) = synchronized(peer) {
            val existing = peer.channels.firstOrNull { it.label() == channel.label() && it.peer == null }
            if (existing != null) existing to false
            else DataChannel(channel.label(), channel.id()).also { peer.channels.add(it) } to true
        }
        if (created) DataChannel.deliver { peer.observer?.onDataChannel(remote) }
        channel.open(remote)
        remote.open(channel)
    }

    private fun gather() {
        val mid = synchronized(this) { transceivers.firstOrNull()?.mid ?: dataMid ?: "0" }
        observer?.onIceGatheringChange(IceGatheringState.GATHERING)
        observer?.onIceCandidate(IceCandidate(mid, 0, "candidate:1 1 udp 2122260223 127.0.0.1 ${9000 + (localUfrag.hashCode() and 0x3FF)} typ host generation 0"))
        observer?.onIceGatheringChange(IceGatheringState.COMPLETE)
    }

    // ---- SDP ----

    private class Section(val kind: String, val mid: String?, val direction: String, val streamId: String?, val trackId: String?)
    private class Parsed(val ufrag: String?, val sections: List<Section>)

    private fun parse(text: String): Parsed {
        val lines = text.split("\r\n", "\n").filter { it.isNotEmpty() }
        if (lines.isEmpty() || !lines[0].startsWith("v=")) throw IllegalArgumentException("Invalid SDP: no v= line")
        var ufrag: String? = null
        val sections = ArrayList<Section>()
        var kind: String? = null; var mid: String? = null; var dir = "sendrecv"; var stream: String? = null; var track: String? = null
        fun flush() { kind?.let { sections.add(Section(it, mid, dir, stream, track)) } }
        for (line in lines) {
            when {
                line.startsWith("m=") -> { flush(); kind = line.substring(2).substringBefore(' '); mid = null; dir = "sendrecv"; stream = null; track = null }
                line.startsWith("a=ice-ufrag:") -> if (ufrag == null) ufrag = line.substringAfter(':')
                line.startsWith("a=mid:") -> mid = line.substringAfter(':')
                line == "a=sendrecv" || line == "a=sendonly" || line == "a=recvonly" || line == "a=inactive" -> dir = line.substring(2)
                line.startsWith("a=msid:") -> line.substringAfter(':').split(' ').let { stream = it[0]; track = it.getOrNull(1) }
            }
        }
        flush()
        return Parsed(ufrag, sections)
    }

    /** Records the negotiated direction of each transceiver once an answer is applied. */
    private fun settle(answer: Parsed, local: Boolean) {
        for (section in answer.sections) {
            val t = transceivers.firstOrNull { it.mid == section.mid } ?: continue
            val d = directionOf(section.direction)
            t.currentDirection = if (local) d else reverse(d)
        }
    }

    private fun writeOffer(): String {
        for (t in transceivers) if (t.mid == null && !t.isStopped()) t.mid = (nextMid++).toString()
        if (channels.isNotEmpty() && dataMid == null) dataMid = (nextMid++).toString()
        val sections = ArrayList<String>()
        for (t in transceivers) if (!t.isStopped()) sections.add(writeMedia(t, t.getDirection(), "actpass"))
        dataMid?.let { sections.add(writeApplication(it, "actpass")) }
        return header(transceivers.filter { !it.isStopped() }.mapNotNull { it.mid } + listOfNotNull(dataMid)) + sections.joinToString("")
    }

    private fun writeAnswer(offer: Parsed): String {
        val sections = ArrayList<String>()
        val mids = ArrayList<String>()
        for (section in offer.sections) {
            if (section.kind == "application") { dataMid = section.mid; sections.add(writeApplication(section.mid ?: "0", "active")); mids.add(section.mid ?: "0"); continue }
            val t = transceivers.firstOrNull { it.mid == section.mid } ?: continue
            val want = t.getDirection()
            val send = (want == RtpTransceiver.RtpTransceiverDirection.SEND_RECV || want == RtpTransceiver.RtpTransceiverDirection.SEND_ONLY) && t.getSender().track() != null &&
                (section.direction == "sendrecv" || section.direction == "recvonly")
            val recv = (want == RtpTransceiver.RtpTransceiverDirection.SEND_RECV || want == RtpTransceiver.RtpTransceiverDirection.RECV_ONLY) &&
                (section.direction == "sendrecv" || section.direction == "sendonly")
            val d = when {
                send && recv -> RtpTransceiver.RtpTransceiverDirection.SEND_RECV
                send -> RtpTransceiver.RtpTransceiverDirection.SEND_ONLY
                recv -> RtpTransceiver.RtpTransceiverDirection.RECV_ONLY
                else -> RtpTransceiver.RtpTransceiverDirection.INACTIVE
            }
            sections.add(writeMedia(t, d, "active"))
            t.mid?.let(mids::add)
        }
        return header(mids) + sections.joinToString("")
    }

    private fun header(mids: List<String>): String {
        val streams = transceivers.filter { it.getSender().track() != null }.flatMap { it.streamIds }.distinct()
        return "v=0\r\n" +
            "o=- $sessionId ${sdpVersion++} IN IP4 127.0.0.1\r\n" +
            "s=-\r\n" +
            "t=0 0\r\n" +
            (if (mids.isNotEmpty()) "a=group:BUNDLE ${mids.joinToString(" ")}\r\n" else "") +
            "a=extmap-allow-mixed\r\n" +
            "a=msid-semantic: WMS" + (if (streams.isNotEmpty()) " " + streams.joinToString(" ") else "") + "\r\n"
    }

    private fun transportLines(mid: String, setup: String) =
        "c=IN IP4 0.0.0.0\r\n" +
            "a=ice-ufrag:$localUfrag\r\n" +
            "a=ice-pwd:$localPwd\r\n" +
            "a=ice-options:trickle\r\n" +
            "a=fingerprint:sha-256 $fingerprint\r\n" +
            "a=setup:$setup\r\n" +
            "a=mid:$mid\r\n"

    private fun writeMedia(t: RtpTransceiver, d: RtpTransceiver.RtpTransceiverDirection, setup: String): String {
        val audio = t.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
        val track = t.getSender().track()
        val sending = track != null && (d == RtpTransceiver.RtpTransceiverDirection.SEND_RECV || d == RtpTransceiver.RtpTransceiverDirection.SEND_ONLY)
        val stream = t.streamIds.firstOrNull() ?: "-"
        val ssrc = t.getSender().ssrc
        if (sending) senders[ssrc] = java.lang.ref.WeakReference(t.getSender())
        val b = StringBuilder()
        b.append(if (audio) "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n" else "m=video 9 UDP/TLS/RTP/SAVPF 96 97\r\n")
        b.append(transportLines(t.mid!!, setup))
        b.append("a=rtcp:9 IN IP4 0.0.0.0\r\n")
        if (audio) b.append("a=extmap:1 urn:ietf:params:rtp-hdrext:ssrc-audio-level\r\n")
        else b.append("a=extmap:2 urn:ietf:params:rtp-hdrext:toffset\r\n")
        b.append("a=extmap:3 http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time\r\n")
        b.append("a=extmap:4 urn:ietf:params:rtp-hdrext:sdes:mid\r\n")
        b.append("a=").append(directionText(d)).append("\r\n")
        if (sending) b.append("a=msid:$stream ${track!!.id()}\r\n")
        b.append("a=rtcp-mux\r\n")
        if (audio) {
            b.append("a=rtpmap:111 opus/48000/2\r\n")
            b.append("a=rtcp-fb:111 transport-cc\r\n")
            b.append("a=fmtp:111 minptime=10;useinbandfec=1\r\n")
        } else {
            b.append("a=rtcp-rsize\r\n")
            b.append("a=rtpmap:96 VP8/90000\r\n")
            b.append("a=rtcp-fb:96 goog-remb\r\n")
            b.append("a=rtcp-fb:96 transport-cc\r\n")
            b.append("a=rtcp-fb:96 ccm fir\r\n")
            b.append("a=rtcp-fb:96 nack\r\n")
            b.append("a=rtcp-fb:96 nack pli\r\n")
            b.append("a=rtpmap:97 rtx/90000\r\n")
            b.append("a=fmtp:97 apt=96\r\n")
        }
        if (sending) {
            if (!audio) b.append("a=ssrc-group:FID $ssrc ${ssrc + 1}\r\n")
            for (s in if (audio) listOf(ssrc) else listOf(ssrc, ssrc + 1)) {
                b.append("a=ssrc:$s cname:$cname\r\n")
                b.append("a=ssrc:$s msid:$stream ${track!!.id()}\r\n")
            }
        }
        return b.toString()
    }

    private fun writeApplication(mid: String, setup: String) =
        "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n" + transportLines(mid, setup) +
            "a=sctp-port:5000\r\n" +
            "a=max-message-size:262144\r\n"

    companion object {
        private val registry = ConcurrentHashMap<String, PeerConnection>()
        /** Senders by the SSRC their SDP announced, and tracks made from a remote description by id: an SFU stand-in's relay joins them. */
        private val senders = ConcurrentHashMap<Long, java.lang.ref.WeakReference<RtpSender>>()
        private val remoteTracks = ConcurrentHashMap<String, java.lang.ref.WeakReference<MediaStreamTrack>>()

        /**
         * As an SFU forwards a producer's RTP to a consumer: the frames of the video track that the
         * sender of [ssrc] sends reach the sinks of the remote track [trackId] while it is live (it
         * may be made later, when the consumer's offer is applied). False when no such sender sends video.
         */
        @JvmStatic
        fun relay(ssrc: Long, trackId: String): Boolean {
            val source = senders[ssrc]?.get()?.track() as? VideoTrack ?: return false
            source.addSink(Relay(trackId))
            return true
        }

        private data class Relay(val trackId: String) : VideoSink {
            override fun onFrame(frame: VideoFrame) {
                val target = remoteTracks[trackId]?.get() as? VideoTrack ?: return
                if (target.state() == MediaStreamTrack.State.LIVE) target.sinks().forEach { it.onFrame(frame) }
            }
        }
        private val pairLock = Any()

        private fun lockFor(a: PeerConnection, b: PeerConnection): Any = pairLock

        private fun randomToken(n: Int) = UUID.randomUUID().toString().replace("-", "").let { (it + it).substring(0, n) }

        private fun kindOf(t: RtpTransceiver) = if (t.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) "audio" else "video"
        private fun typeOf(kind: String) = if (kind == "audio") MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO else MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO

        private fun directionText(d: RtpTransceiver.RtpTransceiverDirection) = when (d) {
            RtpTransceiver.RtpTransceiverDirection.SEND_RECV -> "sendrecv"
            RtpTransceiver.RtpTransceiverDirection.SEND_ONLY -> "sendonly"
            RtpTransceiver.RtpTransceiverDirection.RECV_ONLY -> "recvonly"
            else -> "inactive"
        }

        private fun directionOf(s: String) = when (s) {
            "sendrecv" -> RtpTransceiver.RtpTransceiverDirection.SEND_RECV
            "sendonly" -> RtpTransceiver.RtpTransceiverDirection.SEND_ONLY
            "recvonly" -> RtpTransceiver.RtpTransceiverDirection.RECV_ONLY
            else -> RtpTransceiver.RtpTransceiverDirection.INACTIVE
        }

        private fun reverse(d: RtpTransceiver.RtpTransceiverDirection) = when (d) {
            RtpTransceiver.RtpTransceiverDirection.SEND_ONLY -> RtpTransceiver.RtpTransceiverDirection.RECV_ONLY
            RtpTransceiver.RtpTransceiverDirection.RECV_ONLY -> RtpTransceiver.RtpTransceiverDirection.SEND_ONLY
            else -> d
        }
    }
}
