/*
 * Plays a two-peer script through the app's run harness against an in-process MeetingServer, then
 * searches the printed output for the late joiner's video update. The server is started and used
 * for network before each test. It is stopped afterwards, and the shared log buffer is cleared.
 */
package app.call2;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import meetingserver.MeetingServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The media join's second step: a peer joining after another already produces
 * consumes the existing producers (SELF_JOIN_COMPLETE lists them), so the track lands on the
 * producer's participant on the late joiner's side.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinRoomContinuationTest {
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

    // The app's run harness (com.mindupload.app.Launch and AppChannelsTest) is package-private.
    @SuppressWarnings("unchecked")
    private List<String> play(String... lines) throws Exception {
        // withTokens resolves the script lines against this server before play runs them and
        // returns the printed lines.
        Method withTokens = Class.forName("com.mindupload.app.Launch").getDeclaredMethod("withTokens", MeetingServer.class, List.class);
        withTokens.setAccessible(true);
        List<String> resolved = (List<String>) withTokens.invoke(null, server, Arrays.asList(lines));
        Method play = Class.forName("com.mindupload.app.AppChannelsTest").getDeclaredMethod("play", String[].class);
        play.setAccessible(true);
        // Casting to Object passes the array as play's single String[] argument; otherwise
        // Method.invoke would spread it as its own varargs.
        return (List<String>) play.invoke(null, (Object) resolved.toArray(new String[0]));
    }

    private static boolean printed(List<String> printed, String peer, String... parts) {
        // A line matches when it starts with the peer's name in brackets and contains every part.
        return printed.stream().anyMatch(line -> line.startsWith("[" + peer + "]") && Arrays.stream(parts).allMatch(line::contains));
    }

    @Test
    public void aLateJoinerConsumesTheCameraAlreadyProduced() throws Exception {
        // Alice joins and enables video before Bob starts listening for participant events and
        // joins. Bob can therefore only learn of the camera from the producers that already exist.
        List<String> printed = play(
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@a rtkClient enableSelfVideo",
                "@b rtkClient/participant listen",
                "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
                "@b rtkClient join",
                "@b host serverLogs");
        // On failure the message is the whole printed output, showing what Bob saw.
        assertTrue(String.join("\n", printed), printed(printed, "b", "onVideoUpdate", "\"name\":\"alice\"", "\"isEnabled\":true"));
    }
}
