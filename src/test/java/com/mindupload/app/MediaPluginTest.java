/*
 * Runs two peers, a and b, against a MeetingServer started for each test, and checks by the order
 * of printed lines that one peer's media reaches the other. Lines go through Launch.withTokens
 * with the server before they are played. Most tests prepend JOINED, so both peers are in the
 * meeting and bob is listening before alice's media changes. index finds a peer's first matching
 * line, and assertions compare those positions, with -1 meaning the line never appeared. Host
 * lines drive the device side: cameras, headset, screen capture, consumers and views.
 */
package com.mindupload.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import meetingserver.MeetingServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The self's media through the SFU client (media publish), from Dart's calls to the other peer's events. */
@RunWith(RobolectricTestRunner.class)
public class MediaPluginTest {
    private MeetingServer server;

    /**
     * A new server for each test, made the run's network before any line is played.
     */
    @Before
    public void start() {
        server = MeetingServer.start();
        server.useForNetwork();
    }

    @After
    public void stop() {
        // Runs after each test even when the test failed.
        server.stop();
        // The batch logger is one shared object, so its buffer is cleared here; otherwise this
        // test's log lines would still be in it for the next test.
        app.log.BatchLogger.INSTANCE.getBuffer$app().clear();
    }

    /**
     * The lines go through Launch.withTokens with this server, and the resulting strings are
     * played as in AppChannelsTest.play.
     */
    private List<String> play(String... lines) throws Exception {
        return AppChannelsTest.play(Launch.withTokens(server, Arrays.asList(lines)).toArray(new String[0]));
    }

    /**
     * Scans from the start and returns the first line that begins with [peer] and contains every
     * part, or -1. So a check such as index(...) > video fails when the line is missing, and
     * index(...) < 0 means it never appeared. A search in a subList returns a position relative to
     * that subList.
     */
    private static int index(List<String> printed, String peer, String... parts) {
        for (int i = 0; i < printed.size(); i++) {
            String line = printed.get(i);
            if (line.startsWith("[" + peer + "]") && Arrays.stream(parts).allMatch(line::contains)) return i;
        }
        return -1;
    }

    /**
     * Bob's participant and data listeners are set before anyone joins, so he hears alice from her
     * join on. Alice and then bob initialize and join, each with a token for their name.
     */
    private static final String[] JOINED = {
            "@b rtkClient/participant listen",
            "@b rtkClient/data listen",
            "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
            "@a rtkClient join",
            "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
            "@b rtkClient join",
    };

    private List<String> playJoined(String... lines) throws Exception {
        // JOINED comes first, then the test's own lines in their order.
        String[] all = Arrays.copyOf(JOINED, JOINED.length + lines.length);
        System.arraycopy(lines, 0, all, JOINED.length, lines.length);
        return play(all);
    }

    @Test
    public void theMicrophoneAndCameraArePublishedAndPausedForTheOtherPeer() throws Exception {
        List<String> printed = playJoined(
                "@a rtkClient enableSelfAudio",
                "@a rtkClient enableSelfVideo",
                "@a rtkClient disableSelfAudio",
                "@a rtkClient disableSelfVideo",
                "@b rtkClient leave",
                "@a host serverLogs");
        int video = index(printed, "b", "onVideoUpdate", "\"name\":\"alice\"", "\"isEnabled\":true");
        assertTrue(video >= 0);
        // Her microphone, off at her join, goes off again after her camera went on.
        assertTrue(index(printed.subList(video, printed.size()), "b", "onAudioUpdate", "\"name\":\"alice\"", "\"isEnabled\":false") >= 0);
        assertTrue(index(printed, "b", "onVideoUpdate", "\"name\":\"alice\"", "\"isEnabled\":false") > video);
        // Bob's SFU client, created at his join, was handed alice's new producers to consume.
        assertTrue(index(printed, "a", "host serverLogs", "Transport: consume() with producers") >= 0);
        // Her call stats register each producer and read its stats without an error.
        assertTrue(index(printed, "a", "host serverLogs", "Exception while registering producer") < 0);
    }

    @Test
    public void theOtherPeerConsumesTheMediaAndItsVideoViewGetsTheCamerasFrames() throws Exception {
        List<String> joined = new java.util.ArrayList<>(Arrays.asList(JOINED));
        // Alice's cameras are added before any other line, ahead of her initialize.
        joined.add(0, "@a host addCameras");
        // Bob asks for his consumers until both of alice's are live, opens a video view of her,
        // and reads it after alice switches camera; then alice pauses both.
        List<String> printed = play(java.util.stream.Stream.concat(joined.stream(), java.util.stream.Stream.of(
                "@a rtkClient enableSelfAudio",
                "@a rtkClient enableSelfVideo",
                "@b host consumers {\"until\": [\"audio live\", \"video live\"]}",
                "@b flutter/platform_views create {\"id\": 1, \"viewType\": \"rtkClient/videoView\", \"params\": {\"id\": \"${peer:alice}\", \"isSelfParticipant\": false}}",
                "@a rtkClient switchVideoDevice",
                "@b host platformView {\"id\": 1}",
                "@b host sfuOffer {\"peerId\": \"${peer:bob}\"}",
                "@a rtkClient disableSelfAudio",
                "@a rtkClient disableSelfVideo",
                "@b host consumers {\"until\": [\"audio paused\", \"video paused\"]}")).toArray(String[]::new));
        int live = index(printed, "b", "host consumers", "[\"audio live\",\"video live\"]");
        assertTrue(live >= 0);
        // The frame of the camera alice switches to reaches bob's view of her through his consumer.
        assertTrue(index(printed, "b", "host platformView", "\"initialized\":true", "\"frames\":1") > live);
        assertTrue(index(printed, "b", "host sfuOffer", "\"type\":\"answer\"", "\"sdp\":\"v=0\"", "\"parsesBack\":true") > live);
        // Alice turning audio and video off shows on bob's side as both consumers paused, after
        // they had been live.
        assertTrue(index(printed, "b", "host consumers", "[\"audio paused\",\"video paused\"]") > live);
    }

    @Test
    public void anAllowedScreenShareShowsTheScreenToTheOtherPeerUntilItStops() throws Exception {
        // After the share stops, bob's view is read twice; equal readings show no frames arrived
        // between them.
        List<String> printed = playJoined(
                "@a rtkClient enableScreenshare",
                "@a host captureScreen {\"allow\": true}",
                "@b host consumers {\"until\": [\"video live screenShare\"]}",
                "@b flutter/platform_views create {\"id\": 2, \"viewType\": \"rtkClient/screenShareView\", \"params\": {\"id\": \"${peer:alice}\", \"isSelfParticipant\": false}}",
                "@b host platformView {\"id\": 2}",
                "@a rtkClient disableScreenshare",
                "@b host consumers {\"until\": []}",
                "@b host platformView {\"id\": 2}",
                "@b host platformView {\"id\": 2}");
        int on = index(printed, "b", "onScreenShareUpdate", "\"name\":\"alice\"", "\"isEnabled\":true");
        assertTrue(on >= 0);
        // Bob's consumers reply listing the screen share video as live; the closed consumer must
        // be reported after it.
        int consumed = index(printed, "b", "host consumers", "[\"video live screenShare\"]");
        assertTrue(consumed >= 0);
        assertTrue(index(printed, "b", "onScreenShareUpdate", "\"name\":\"alice\"", "\"isEnabled\":false") > on);
        // Its stop closes bob's consumer.
        assertTrue(index(printed, "b", "host consumers", "success []") > consumed);
        // Bob's view of it gets frames of alice's display, and none once she stops sharing.
        android.util.DisplayMetrics display = new android.util.DisplayMetrics();
        ((android.view.WindowManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService("window")).getDefaultDisplay().getRealMetrics(display);
        // Only the three platformView replies, in play order: one while sharing and two after the
        // stop.
        List<String> views = printed.stream().filter(line -> line.contains("host platformView")).collect(java.util.stream.Collectors.toList());
        // The first reading's size is the default display's real width and height in pixels joined
        // as widthxheight, and its frame count is not zero.
        assertTrue(views.get(0).contains("\"size\":\"" + display.widthPixels + "x" + display.heightPixels + "\"") && !views.get(0).contains("\"frames\":0"));
        assertEquals(views.get(1), views.get(2));
        // Bob's data channel hears the screen shares when hers starts and ends.
        int shares = index(printed, "b", "data event", "onScreenShareUpdate", "\"name\":\"alice\"", "\"screenShareEnabled\":true");
        assertTrue(shares >= 0);
        assertTrue(index(printed, "b", "data event", "{\"screenShares\":[]}") > shares);
    }

    @Test
    public void aRefusedCaptureSharesNothing() throws Exception {
        // Alice's capture is refused, yet her later microphone still reaches bob, so the session
        // went on.
        List<String> printed = playJoined(
                "@a rtkClient enableScreenshare",
                "@a host captureScreen {\"allow\": false}",
                "@a rtkClient enableSelfAudio");
        // The refused captureScreen line itself still answers success.
        assertTrue(index(printed, "a", "captureScreen -> success") >= 0);
        assertTrue(index(printed, "b", "onAudioUpdate", "\"isEnabled\":true") >= 0);
        assertTrue(index(printed, "b", "onScreenShareUpdate", "\"isEnabled\":true") < 0);
    }

    @Test
    public void aRefusedCaptureIsReportedOnceAndAnAllowedOneThenStarts() throws Exception {
        // Alice listens on mediaState before anything else, so she hears the refusal's failure
        // event.
        List<String> lines = new java.util.ArrayList<>(Arrays.asList(JOINED));
        lines.add(0, "@a rtkClient/mediaState listen");
        lines.addAll(Arrays.asList(
                "@a rtkClient enableScreenshare",
                "@a host captureScreen {\"allow\": false}",
                "@a rtkClient enableScreenshare",
                "@a host captureScreen {\"allow\": true}",
                "@b host consumers {\"until\": [\"video live screenShare\"]}",
                "@a rtkClient disableScreenshare",
                "@b host consumers {\"until\": []}"));
        List<String> printed = play(lines.toArray(new String[0]));
        int refused = index(printed, "a", "captureScreen -> success");
        int failed = index(printed, "a", "mediaState event", "onScreenShareStartFailed", "\"reason\":\"cancelled by user\"");
        // The failure event is printed before the captureScreen reply that caused it.
        assertTrue(failed >= 0 && failed < refused);
        // Reported once in the run although enableScreenshare is called twice, so the allowed
        // second capture reports no failure.
        assertEquals(1, printed.stream().filter(line -> line.contains("onScreenShareStartFailed")).count());
        // No share reached bob before the refusal; his share-on update comes only after it, from
        // the allowed capture.
        assertTrue(index(printed.subList(0, refused), "b", "onScreenShareUpdate") < 0);
        assertTrue(index(printed, "b", "onScreenShareUpdate", "\"name\":\"alice\"", "\"isEnabled\":true") > refused);
    }

    @Test
    public void theCamerasAreListedAndOneIsPickedByItsId() throws Exception {
        // Camera id 0 faces back and 1 faces front, as addCameras sets them. Picking 1 is read
        // back, and id 9, which matches no camera, is refused with an error.
        List<String> printed = play(
                "@a host addCameras",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@a rtkClient getVideoDevices",
                "@a rtkClient setVideoDevice {\"id\": \"1\"}",
                "@a rtkClient getVideoDevice",
                "@a rtkClient setVideoDevice {\"id\": \"9\"}");
        assertTrue(index(printed, "a", "getVideoDevices -> success", "{\"id\":\"0\",\"type\":{\"displayName\":\"Rear camera\"}", "{\"id\":\"1\",\"type\":{\"displayName\":\"Front camera\"}") >= 0);
        assertTrue(index(printed, "a", "getVideoDevice -> success {\"id\":\"1\"") >= 0);
        assertTrue(index(printed, "a", "setVideoDevice -> error setVideoDevice \"no video device 9\"") >= 0);
    }

    @Test
    public void aPluggedHeadsetIsSelectedAndTheEarpieceComesBackWhenItIsUnplugged() throws Exception {
        // Alice starts with the earpiece (id 1) and the speaker (id 2). Plugging adds a wired
        // headset with id 3 and sends the sticky headset plug broadcast; unplugging takes it away
        // again.
        List<String> printed = play(
                "@a rtkClient/mediaState listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@a rtkClient getAudioDevice",
                "@a host headset {\"plugged\": true}",
                "@a rtkClient getAudioDevice",
                "@a host headset {\"plugged\": false}",
                "@a rtkClient getAudioDevice");
        String earpiece = "{\"id\":\"1\",\"type\":{\"displayName\":\"Earpiece\"}}", wired = "{\"id\":\"3\",\"type\":{\"displayName\":\"Wired headset\"}}";
        // Each step must come after the one before: the earpiece read, the headset event, the
        // headset read, and from there on the unplug event and the earpiece read again.
        int first = index(printed, "a", "getAudioDevice -> success " + earpiece);
        int plugged = index(printed, "a", "\"name\":\"onAudioDeviceChanged\"", wired);
        assertTrue(first >= 0 && plugged > first);
        int headset = index(printed, "a", "getAudioDevice -> success " + wired);
        assertTrue(headset > plugged);
        // After the unplug: the event with the earpiece, then the earpiece read back.
        List<String> after = printed.subList(headset, printed.size());
        int unplugged = index(after, "a", "\"name\":\"onAudioDeviceChanged\"", earpiece);
        assertTrue(unplugged >= 0 && index(after, "a", "getAudioDevice -> success " + earpiece) > unplugged);
    }
}
