/*
 * Drives MainActivity through scripts run by Launch.play: each line either calls a method on one
 * of its platform channels or plays a host event such as an installer status or a permission
 * answer, and what the app prints is captured and checked. The tests cover the website APK update
 * channel (download, read-back, hash-checked install, install permission), the ongoing-call
 * channel (notification, picture-in-picture, control presses, permissions, keeping the screen on)
 * and the splash overlay's fade. play swaps System.out for a buffer while a script runs and leaves
 * the launched activities in a static map, so a test must call play before it inspects an
 * activity. CallMediaTest and ChatPollsPluginTest reuse play.
 */
package com.mindupload.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.RemoteAction;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The website APK update and ongoing-call channels and the splash fade, joined from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppChannelsTest {
    /**
     * Each prefix ends in a space, so appending a method name gives the channel and method as the
     * app prints them.
     */
    static final String UPDATE = "com.mindupload.app/website_apk_update ";
    static final String CALL = "com.mindupload.app/ongoing_call ";
    static final String APK = "${loopback}/examples/update.apk";
    /**
     * Expected digest of the served APK; one test passes it in upper case and the install still
     * goes ahead, so the comparison ignores case.
     */
    static final String SHA256 = "e7758b9b53d9ae5d7d2ed821232687bad0cd429010dd4a92167d4a2bff46b743";
    /**
     * A startDownload call with the URL left as %s, which String.format fills with the APK, an
     * empty string or a missing file.
     */
    static final String START = UPDATE + "startDownload {\"url\": \"%s\", \"downloadFolderUrl\": \"${loopback}/examples/\","
            + " \"fileName\": \"update.apk\", \"sizeBytes\": 68, \"title\": \"t\", \"description\": \"d\","
            + " \"readyTitle\": \"r\", \"readyDescription\": \"r\", \"channelName\": \"c\"}";

    /**
     * Replaced by every play call, so it holds only the activities of the latest script.
     */
    private static Map<String, MainActivity> activities;

    /** Plays the lines and returns the printed lines. */
    static List<String> play(String... lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush sends each println to the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            activities = Launch.play(Arrays.asList(lines));
        } finally {
            System.setOut(out);
        }
        // One element per printed line; tests match whole lines with contains or fragments with
        // count.
        return Arrays.asList(printed.toString().split("\n"));
    }

    /**
     * Counts lines containing the text anywhere, so a result reported twice counts as 2.
     */
    static long count(List<String> printed, String text) {
        return printed.stream().filter(line -> line.contains(text)).count();
    }

    @Test
    public void downloadServedOnLoopbackIsReadBackInstalledAndReportedOnce() throws Exception {
        List<String> printed = play(
                String.format(START, APK),
                UPDATE + "readDownload {\"url\": \"" + APK + "\"}",
                UPDATE + "install {\"url\": \"" + APK + "\", \"sha256\": \"" + SHA256.toUpperCase() + "\"}",
                "host installer {\"status\": 0}");
        assertTrue(printed.contains("[a] " + UPDATE + "startDownload -> success \"started\""));
        assertTrue(printed.contains("[a] " + UPDATE + "call downloadStatusChanged null"));
        assertTrue(printed.contains("[a] " + UPDATE + "readDownload -> success {\"status\":\"successful\",\"reason\":0,\"downloaded\":true}"));
        assertTrue(printed.contains("[a] " + UPDATE + "install -> success \"confirmationRequested\""));
        // The installed result is reported exactly once.
        assertEquals(1, count(printed, "installFinished {\"result\":\"installed\"}"));
    }

    @Test
    public void installRulesAndWrongArguments() throws Exception {
        List<String> printed = play(
                UPDATE + "install {\"url\": \"" + APK + "\", \"sha256\": \"" + SHA256 + "\"}",
                String.format(START, APK),
                UPDATE + "install {\"url\": \"" + APK + "\", \"sha256\": \"00\"}",
                UPDATE + "readDownload {\"url\": \"" + APK + "\"}",
                String.format(START, ""),
                UPDATE + "readDownload",
                String.format(START, "${loopback}/examples/missing.apk"),
                UPDATE + "readDownload {\"url\": \"${loopback}/examples/missing.apk\"}");
        // Installing before any download answers notDownloaded, and that is the first line
        // printed.
        assertEquals("[a] " + UPDATE + "install -> success \"notDownloaded\"", printed.get(0));
        // A download that hashes to another digest is damaged, and removed.
        assertTrue(printed.contains("[a] " + UPDATE + "install -> success \"damaged\""));
        // After the damaged file is removed, reading the download finds nothing.
        assertTrue(printed.contains("[a] " + UPDATE + "readDownload -> success null"));
        // An empty URL is refused; the message is printed JSON-escaped, so its slash shows as \/.
        assertTrue(printed.contains("[a] " + UPDATE + "startDownload -> error website_apk_update_failed"
                + " \"Can only download HTTP\\/HTTPS URIs: \" null"));
        assertTrue(printed.contains("[a] " + UPDATE + "readDownload -> error error \"Missing argument url.\" null"));
        // A URL that does not exist yields a failed status, not an error.
        assertTrue(printed.contains("[a] " + UPDATE + "readDownload -> success {\"status\":\"failed\",\"reason\":0,\"downloaded\":false}"));
    }

    @Test
    public void cancelledInstallAndDeclinedPermissionAreAnsweredOnce() throws Exception {
        List<String> printed = play(
                String.format(START, APK),
                UPDATE + "install {\"url\": \"" + APK + "\", \"sha256\": \"" + SHA256 + "\"}",
                // The session ends (onFinished false) before the status broadcast arrives.
                "host installer {\"status\": 3}",
                UPDATE + "requestInstallPermission",
                UPDATE + "requestInstallPermission",
                "host answerActivity {\"resultCode\": 0}",
                UPDATE + "requestInstallPermission");
        assertEquals(1, count(printed, "installFinished"));
        assertTrue(printed.contains("[a] " + UPDATE + "call installFinished {\"result\":\"cancelled\"}"));
        // The second request arrives while the first is still open and is the only one refused.
        assertEquals(1, count(printed, "requestInstallPermission -> error website_apk_permission_request_active"));
        assertEquals(1, count(printed, "requestInstallPermission -> success false"));
        // Two settings screens open, for the first and third requests; the refused second opens
        // none.
        assertEquals(2, count(printed, "action=android.settings.MANAGE_UNKNOWN_APP_SOURCES"));
    }

    @Test
    public void ongoingCallShowsItsNotificationEntersItsOwnWindowAndPassesControlsToDart() throws Exception {
        List<String> printed = play(
                CALL + "start {\"title\": \"Weekly sync\", \"body\": \"Back to the call\", \"channel_name\": \"Calls\"}",
                CALL + "describeCall {\"mayShowInItsOwnWindow\": true, \"camera\": false, \"controls\": ["
                        + "{\"control\": \"microphone\", \"label\": \"Mute\"}, {\"control\": \"raiseHand\", \"label\": \"Raise\"},"
                        + " {\"control\": \"\", \"label\": \"No name\"}, {\"control\": \"leave\", \"label\": \"Leave\"}]}",
                "host leaveApp",
                CALL + "closeItsOwnWindow",
                CALL + "stop");
        // The notification lists Leave as its only action.
        assertTrue(printed.contains("[a] notification 7334 \"Weekly sync\" \"Back to the call\" actions [Leave]"));
        assertTrue(printed.contains("[a] entered picture-in-picture"));
        assertTrue(printed.contains("[a] " + CALL + "closeItsOwnWindow -> success true"));
        assertTrue(printed.contains("[a] stopped service .OngoingCallService"));
        assertNull(OngoingCallService.getCurrentNotification());

        MainActivity activity = activities.get("a");
        // Only the controls with a name and a drawing become actions.
        List<RemoteAction> actions = activity.getOngoingCall().getPictureInPicture().buildPipParams(false).getActions();
        assertEquals(Arrays.asList("Mute", "Leave"), actions.stream().map(action -> action.getTitle().toString()).toList());
        // Sends the Leave action's PendingIntent, then starts the service with the leave action,
        // idling the main looper after each so both reach Dart before capture ends.
        String pressed = capture(() -> {
            actions.get(1).getActionIntent().send();
            shadowOf(getMainLooper()).idle();
            Robolectric.buildService(OngoingCallService.class,
                    new Intent().setAction(OngoingCallService.ACTION_PREFIX + "leave")).create().startCommand(0, 2);
            shadowOf(getMainLooper()).idle();
        });
        // Exact text: the picture-in-picture press first, then the notification action, each on
        // its own line.
        assertEquals("[a] " + CALL + "call controlPressed \"leave\"\n[a] " + CALL + "call notificationAction \"leave\"\n", pressed);
    }

    @Test
    public void callPermissionsAndScreenAreAnsweredAsAsked() throws Exception {
        List<String> printed = play(
                CALL + "requestPermissions {\"camera\": false}",
                CALL + "requestPermissions",
                "host answerPermissions {\"grant\": false}",
                "host answerPermissions {\"grant\": false}",
                CALL + "setScreenAwake {\"awake\": true}");
        // The second request while one is open is answered at once; the open one once, on the answer.
        assertEquals(2, count(printed, "requestPermissions -> success {\"microphone\":false,\"camera\":false}"));
        // One system permission screen opens, for the first request only.
        assertEquals(1, count(printed, "action=android.content.pm.action.REQUEST_PERMISSIONS"));
        assertTrue((activities.get("a").getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Only an explicit true keeps the screen on.
        play(CALL + "setScreenAwake {\"awake\": true}", CALL + "setScreenAwake {\"awake\": \"yes\"}");
        assertFalse((activities.get("a").getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void splashOverlayWaitingForFlutterFirstFrameFadesAndIsRemoved() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the start-up messages run before the overlay is attached.
        shadowOf(getMainLooper()).idle();
        FrameLayout overlay = new FrameLayout(activity);
        overlay.addView(new ImageView(activity));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay);
        activity.getSplash().setOverlay(overlay);
        // Signals Flutter's first frame; the splash drops its overlay reference at once.
        activity.onFlutterUiDisplayed();
        assertNull(activity.getSplash().getOverlay());
        // The fade waits for the main queue to go idle; then its last frame removes the overlay.
        assertTrue(overlay.getParent() != null);
        // Half a second of idle main queue lets the fade run to its end.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(overlay.getParent());
    }

    /**
     * Lets a captured block throw checked exceptions, such as the one PendingIntent.send declares.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Redirects output the same way as play but returns the raw text unsplit, trailing newlines
     * included.
     */
    static String capture(Action action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }
}
