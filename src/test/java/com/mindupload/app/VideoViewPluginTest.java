/*
 * Checks the video views that Flutter's platform-view channel creates for the rtkClient/videoView
 * type. A view must show a participant's camera, a view of an unknown peer is refused, and the
 * plugin's camera-view map follows creation and disposal. Each script is START followed by create
 * and dispose lines. play runs it through Launch.play with System.out captured and keeps the
 * returned activities, so a test can read the meeting plugin's views afterwards.
 */
package com.mindupload.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.platform.VideoRenderView;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import meetingserver.MeetingServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The participants' video views Dart creates as platform views of the meeting SDK's plugin, against the meeting server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewPluginTest {
    private MeetingServer server;
    /**
     * Replaced on every play call. Tests look up peer a's activity by the letter used in the
     * script.
     */
    private Map<String, MainActivity> activities;

    @Before
    public void start() {
        server = MeetingServer.start();
        server.useForNetwork();
    }

    @After
    public void stop() {
        server.stop();
    }

    private List<String> play(String... lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush sends each printed line into the buffer as it is written.
        System.setOut(new PrintStream(printed, true));
        try {
            activities = Launch.play(Launch.withTokens(server, Arrays.asList(lines)));
        } finally {
            // Restored in finally, so a failing script does not leave standard output captured for
            // later tests.
            System.setOut(out);
        }
        // Split on newlines to give the line list that printed searches.
        return Arrays.asList(printed.toString().split("\n"));
    }

    private static boolean printed(List<String> printed, String peer, String... parts) {
        return printed.stream().anyMatch(line -> line.startsWith("[" + peer + "]") && Arrays.stream(parts).allMatch(line::contains));
    }

    /**
     * Cameras, join and self video come first, because a view of a peer who has not joined is
     * refused.
     */
    private static final String START =
            "@a host addCameras\n"
            + "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}\n"
            + "@a rtkClient join\n"
            + "@a rtkClient enableSelfVideo";

    /**
     * Puts the view id in the create message and the peer id in its params. For example, create(2,
     * "no-such-peer", false) asks for view 2 of a peer that never joined.
     */
    private static String create(int id, String peer, boolean self) {
        return "@a flutter/platform_views create {\"id\": " + id + ", \"viewType\": \"rtkClient/videoView\", \"params\": {\"id\": \""
                + peer + "\", \"isSelfParticipant\": " + self + "}}";
    }

    @Test
    public void aliceSeesHerCameraInTheViewDartCreatesAndDisposingItReleasesTheRenderer() throws Exception {
        List<String> printed = play((START + "\n"
                + create(1, "${peer:alice}", true) + "\n"
                + "@a rtkClient switchVideoDevice\n"
                + "@a host platformView {\"id\": 1}\n"
                + create(2, "no-such-peer", false) + "\n"
                + "@a flutter/platform_views dispose {\"id\": 1}").split("\n"));
        // The platformView query for view 1 comes after switchVideoDevice, and one reply line must
        // hold the type, the initialized flag and a frame count of 1.
        assertTrue(printed(printed, "a", "platformView -> success", "\"type\":\"ParticipantVideoView\"", "\"initialized\":true", "\"frames\":1"));
        // A view of a peer who has not joined is refused.
        assertTrue(printed(printed, "a", "flutter/platform_views create -> error"));
        // View 1 was disposed and view 2 refused, so no camera view remains.
        assertTrue(activities.get("a").getMeetingPlugin().videoViews.getCameraViews().isEmpty());
    }

    @Test
    public void aParticipantsNextViewKeepsShowingAfterTheLastOneIsDisposed() throws Exception {
        List<String> printed = play((START + "\n"
                + "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}\n"
                + "@b rtkClient join\n"
                + create(1, "${peer:alice}", true) + "\n"
                + create(2, "${peer:alice}", true) + "\n"
                + create(3, "${peer:bob}", false) + "\n"
                + "@a flutter/platform_views dispose {\"id\": 1}\n"
                + "@a rtkClient switchVideoDevice\n"
                + "@a host platformView {\"id\": 2}").split("\n"));
        // Flutter makes a tile's next view before it disposes the last: the shared view stays set up.
        assertTrue(printed(printed, "a", "platformView -> success", "\"initialized\":true", "\"frames\":1"));
        // Alice's view and bob's, each kept once by peer id.
        Map<String, VideoRenderView> views = activities.get("a").getMeetingPlugin().videoViews.getCameraViews();
        // Three creates give two entries. Alice's two views share one entry under her peer id, and
        // disposing view 1 did not remove it.
        assertEquals(2, views.size());
        assertFalse(printed(printed, "a", "create -> error"));
    }
}
