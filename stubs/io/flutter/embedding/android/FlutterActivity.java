// Stand-in for the Flutter embedding (not on Maven Central): an Activity that creates its engine
// and lets the subclass configure it, as Flutter's does.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;
import java.util.ArrayList;
import java.util.List;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;
    private final List<PluginRegistry.RequestPermissionsResultListener> permissionsResultListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        // The engine shows its first frame once the activity's start has run.
        new Handler(Looper.getMainLooper()).post(this::onFlutterUiDisplayed);
    }

    /** The app's plugins attach here, as Flutter's generated registrant attaches them. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine, this);
    }

    /** A plugin attached to the activity hears the answers to permission requests. */
    public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        permissionsResultListeners.add(listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (PluginRegistry.RequestPermissionsResultListener listener : permissionsResultListeners) {
            if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) break;
        }
    }

    /** Flutter's first frame is on the screen. */
    public void onFlutterUiDisplayed() {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
