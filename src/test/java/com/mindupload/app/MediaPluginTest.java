package com.mindupload.app;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import meetingserver.MeetingServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The self's media through the SFU client (media publish, issue 12), from Dart's calls to the other peer's events. */
@RunWith(RobolectricTestRunner.class)
public class MediaPluginTest {
    private MeetingServer server;

    @Before
    public void start() {
        server = MeetingServer.start();
        server.useForNetwork();
    }

    @After
    public void stop() {
        server.stop();
        app.log.BatchLogger.INSTANCE.getBuffer$app().clear();
    }

    private List<String> play(String... lines) throws Exception {
        return AppChannelsTest.play(Launch.withTokens(server, Arrays.asList(lines)).toArray(new String[0]));
    }

    private static int index(List<String> printed, String peer, String... parts) {
        for (int i = 0; i < printed.size(); i++) {
            String line = printed.get(i);
            if (line.startsWith("[" + peer + "]") && Arrays.stream(parts).allMatch(line::contains)) return i;
        }
        return -1;
    }

    private static final String[] JOINED = {
            "@b rtkClient/participant listen",
            "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
            "@a rtkClient join",
            "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
            "@b rtkClient join",
    };

    private List<String> playJoined(String... lines) throws Exception {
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
        assertTrue(index(printed, "b", "onAudioUpdate", "\"name\":\"alice\"", "\"isEnabled\":false") > video);
        assertTrue(index(printed, "b", "onVideoUpdate", "\"name\":\"alice\"", "\"isEnabled\":false") > video);
        // Bob's SFU client, created at his join, was handed alice's new producers to consume.
        assertTrue(index(printed, "a", "host serverLogs", "Transport: consume() with producers") >= 0);
    }

    @Test
    public void anAllowedScreenShareStartsAndStopsForTheOtherPeer() throws Exception {
        List<String> printed = playJoined(
                "@a rtkClient enableScreenshare",
                "@a host captureScreen {\"allow\": true}",
                "@a rtkClient disableScreenshare");
        int on = index(printed, "b", "onScreenShareUpdate", "\"name\":\"alice\"", "\"isEnabled\":true");
        assertTrue(on >= 0);
        assertTrue(index(printed, "b", "onScreenShareUpdate", "\"name\":\"alice\"", "\"isEnabled\":false") > on);
    }

    @Test
    public void aRefusedCaptureSharesNothing() throws Exception {
        List<String> printed = playJoined(
                "@a rtkClient enableScreenshare",
                "@a host captureScreen {\"allow\": false}",
                "@a rtkClient enableSelfAudio");
        assertTrue(index(printed, "a", "captureScreen -> success") >= 0);
        assertTrue(index(printed, "b", "onAudioUpdate", "\"isEnabled\":true") >= 0);
        assertTrue(index(printed, "b", "onScreenShareUpdate", "\"isEnabled\":true") < 0);
    }
}
