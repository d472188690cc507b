// Stand-in for the Flutter embedding (not on Maven Central): an Activity that creates its engine
// and lets the subclass configure it, as Flutter's does.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        // The engine shows its first frame once the activity's start has run.
        new Handler(Looper.getMainLooper()).post(this::onFlutterUiDisplayed);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** Flutter's first frame is on the screen. */
    public void onFlutterUiDisplayed() {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
