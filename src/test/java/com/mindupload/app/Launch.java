package com.mindupload.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartScript;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The run command: starts one MainActivity under Robolectric for each peer that the file of
 * Dart's calls (system property "calls") names, and plays the file through their engines.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Starts the peers and plays the lines; what reaches Dart, and each activity started, is printed. */
    public static Map<String, MainActivity> play(List<String> lines) throws Exception {
        Map<String, MainActivity> activities = new LinkedHashMap<>();
        Map<String, FlutterEngine> engines = new LinkedHashMap<>();
        for (String peer : DartScript.peers(lines)) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activities.put(peer, activity);
            engines.put(peer, activity.getFlutterEngine());
        }
        DartScript.run(lines, engines, () -> {
            shadowOf(getMainLooper()).idle();
            for (Map.Entry<String, MainActivity> peer : activities.entrySet()) {
                Intent started;
                while ((started = shadowOf(peer.getValue()).getNextStartedActivity()) != null) {
                    System.out.println("[" + peer.getKey() + "] started activity " + started.toUri(0));
                }
            }
        });
        return activities;
    }

    @Test
    public void run() throws Exception {
        // The meeting server is the stand-in on 127.0.0.1; the network settings point at it.
        meetingserver.MeetingServer server = meetingserver.MeetingServer.start();
        server.useForNetwork();
        try {
            play(Files.readAllLines(Paths.get(System.getProperty("calls"))));
        } finally {
            server.stop();
        }
    }
}
