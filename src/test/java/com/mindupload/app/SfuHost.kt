package com.mindupload.app

import app.meeting.MeetingClient
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import meetingserver.MeetingServer
import meetingserver.sfuDataChannelOffer
import sdp.SessionDescription2

/**
 * The host's SFU part of a run (Launch's lines consumers and sfuOffer): the consumers the peer's
 * SFU client holds, and a request the SFU stand-in sends over a peer's data channel.
 */
object SfuHost {
    /**
     * Each consumer of the peer's SFU client as "kind paused|live [screenShare]", in creation
     * order; with [until], once the listing is that (waiting up to 15 s, as the SFU's broadcasts
     * arrive when they do).
     */
    @JvmStatic
    fun consumers(activity: MainActivity, until: List<String>?): List<String> {
        val deadline = System.currentTimeMillis() + 15_000
        var listed = consumers(activity)
        while (until != null && listed != until && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            listed = consumers(activity)
        }
        return listed
    }

    private fun consumers(activity: MainActivity): List<String> {
        val client = (activity.meetingPlugin!!.session.primary as MeetingClient).controller._sfuClient ?: return emptyList()
        return runBlocking {
            client.consumerLock.withLock { map ->
                map.values.map { c ->
                    "${c.kind.toString().lowercase()} ${if (c.paused) "paused" else "live"}" + if (c.appData["screenShare"] == true) " screenShare" else ""
                }
            }
        }
    }

    /**
     * The SFU sends its "offer" request over the data channel of [peerId]'s receiving transport;
     * the reply's type, its SDP's first line, and whether that SDP parses back to the same
     * session description.
     */
    @JvmStatic
    fun offer(server: MeetingServer, peerId: String): Map<String, Any?> {
        val reply = runBlocking { server.sfuDataChannelOffer(peerId) }
        val sdp = reply.payload["sdp"]?.jsonPrimitive?.content
        val parsed = sdp?.let { SessionDescription2(it) }
        return linkedMapOf(
            "type" to reply.type,
            "sdp" to sdp?.lineSequence()?.first(),
            "parsesBack" to (parsed != null && parsed == SessionDescription2(parsed.toSdp())),
        )
    }
}
