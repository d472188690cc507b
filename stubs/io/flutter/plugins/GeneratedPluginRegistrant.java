// Stand-in for the registrant Flutter generates from the app's pubspec: attaches the plugins the
// app's Dart side uses (here the record plugin's stand-in) to the engine and the activity.
package io.flutter.plugins;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine, FlutterActivity activity) {
        new V5.RecordPlugin(activity, flutterEngine.getDartExecutor().getBinaryMessenger());
    }
}
