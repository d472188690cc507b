/*
 * Runs call scenarios through AppChannelsTest.play after passing each script through
 * Launch.withTokens with the running server, which the token lines rely on. Each test starts a
 * fresh MeetingServer and routes the app's network to it, then stops it and clears BatchLogger's
 * buffer so no batch carries over into the next test. Results are checked by whether matching
 * printed lines exist and in what order they appear.
 */
package com.mindupload.app

import app.log.BatchLogger
import meetingserver.MeetingServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Voice activity, call stats and the camera through the plugin: the microphone's frames make the
 * peer the active speaker of the other peer; join, media toggles and leave post call-stats batches
 * to the stand-in; the camera feeds the local video track and a switch reports the other facing.
 */
@RunWith(RobolectricTestRunner::class)
class CallMediaTest {
    private lateinit var server: MeetingServer

    @Before
    fun start() {
        server = MeetingServer.start()
        // Routes the app's network calls to this server for the test.
        server.useForNetwork()
    }

    @After
    fun stop() {
        server.stop()
        // Entries left in the buffer would otherwise show up in the next test's batches.
        BatchLogger.buffer.clear()
    }

    private fun play(vararg lines: String): List<String> =
        AppChannelsTest.play(*Launch.withTokens(server, lines.toList()).toTypedArray())

    /**
     * Index of the first line from that peer containing every part, or -1 if none; comparing two
     * indices checks order.
     */
    private fun List<String>.index(peer: String, vararg parts: String) =
        indexOfFirst { line -> line.startsWith("[$peer]") && parts.all { line.contains(it) } }

    /**
     * b listens for participant events before anyone joins, so it sees alice's; alice turns on
     * audio last, after both have joined.
     */
    private val joined = arrayOf(
        "@b rtkClient/participant listen",
        "@a rtkClient initialize {\"authToken\": \"\${token:alice}\"}",
        "@a rtkClient join",
        "@b rtkClient initialize {\"authToken\": \"\${token:bob}\"}",
        "@b rtkClient join",
        "@a rtkClient enableSelfAudio",
    )

    @Test
    fun speakingMakesTheActiveSpeakerAndSilenceEndsIt() {
        val printed = play(*joined,
            "@a host speak {\"speaking\": true, \"millis\": 1500}",
            "@a host speak {\"speaking\": false, \"millis\": 1500}",
            "@a rtkClient disableSelfAudio")
        val speaking = printed.index("b", "onActiveSpeakerChanged", "\"name\":\"alice\"")
        assertTrue(speaking >= 0)
        // The null speaker must come after alice became the speaker.
        assertTrue(printed.index("b", "onActiveSpeakerChanged", "\"participant\":null") > speaking)
    }

    @Test
    fun silenceAloneMakesNoActiveSpeaker() {
        val printed = play(*joined, "@a host speak {\"speaking\": false, \"millis\": 1000}", "@a rtkClient disableSelfAudio")
        assertTrue(printed.index("b", "onActiveSpeakerChanged") < 0)
    }

    @Test
    fun joinTogglesAndLeavePostBatchesInOrderAndARefusedOneIsLogged() {
        val printed = play(
            "@a rtkClient initialize {\"authToken\": \"\${token:alice}\"}",
            "@a rtkClient join",
            "@a rtkClient enableSelfVideo",
            "@a host refuseCallStats {\"count\": 1}",
            "@a rtkClient disableSelfVideo",
            "@a rtkClient leave",
            "@a host callStats",
            "@a host serverLogs")
        // Three batches in order, the join, then video on with a ping stat, then disconnect,
        // despite one refused upload.
        assertTrue(printed.index("a", "host callStats -> success [[\"call_join\"],[\"video_on\",\"ping_stat\"],[\"disconnect\"]]") >= 0)
        assertTrue(printed.index("a", "host serverLogs", "Error CallStats: batch upload failed") >= 0)
    }

    @Test
    fun theCameraFeedsTheLocalTrackAndASwitchReportsTheFrontOne() {
        val printed = play(
            "@a host addCameras",
            "@a rtkClient/mediaState listen",
            "@a rtkClient initialize {\"authToken\": \"\${token:alice}\"}",
            "@a rtkClient join",
            "@a rtkClient enableSelfVideo",
            "@a host localVideo",
            "@a rtkClient switchVideoDevice",
            "@a host localVideo")
        // The first frame comes from the back camera; after the switch the second comes from the
        // front.
        assertTrue(printed.index("a", "host localVideo -> success {\"frames\":1,\"camera\":\"back\"}") >= 0)
        assertTrue(printed.index("a", "onVideoDeviceChanged", "\"id\":\"1\"", "Front camera") >= 0)
        assertTrue(printed.index("a", "host localVideo -> success {\"frames\":2,\"camera\":\"front\"}") >= 0)
    }
}
