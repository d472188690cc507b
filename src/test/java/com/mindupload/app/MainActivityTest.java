/*
 * Drives the app's start through Launch.play with lines written as Dart's channel calls, captures
 * everything it prints, and compares the answers. Lines without an @peer prefix print under [a].
 * The second test installs a package in the Robolectric application's package manager before
 * playing, so the same call answers differently.
 */
package com.mindupload.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import org.robolectric.RuntimeEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Plays Dart's calls through the program's start, as the run command does, and returns what was printed. */
    static String play(String... lines) throws Exception {
        // Kept so the real stdout can be put back once the run ends.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each printed line into the buffer, so toString below sees all of them.
        System.setOut(new PrintStream(printed, true));
        try {
            Launch.play(Arrays.asList(lines));
        } finally {
            // Restored in finally, so a run that throws still leaves stdout normal for later
            // tests.
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void settingsAndPlayServicesChannelsAnswerDart() throws Exception {
        String printed = play(
                "com.mindupload.app/google_play_services isAvailable",
                "com.mindupload.app/application_settings open",
                "com.mindupload.app/application_settings isAvailable");
        // The open call prints two lines, its answer and then the intent it started, and an
        // unhandled method answers notImplemented.
        assertEquals(Arrays.asList(
                "[a] com.mindupload.app/google_play_services isAvailable -> success false",
                "[a] com.mindupload.app/application_settings open -> success null",
                "[a] started activity package:com.mindupload.app"
                        + "#Intent;action=android.settings.APPLICATION_DETAILS_SETTINGS;end",
                "[a] com.mindupload.app/application_settings isAvailable -> notImplemented"),
                Arrays.asList(printed.split("\n")));
    }

    @Test
    public void playServicesAreAvailableOnceInstalled() throws Exception {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // The largest int version code, at or above any int minimum a version check could ask for.
        services.setLongVersionCode(Integer.MAX_VALUE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
        assertTrue(play("com.mindupload.app/google_play_services isAvailable")
                .contains("isAvailable -> success true"));
    }
}
