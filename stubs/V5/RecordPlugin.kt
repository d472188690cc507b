// Stand-in for the record plugin's Flutter plugin class: attached to the engine and the activity,
// it puts the recorder hub (MediaHub kind 14) on the plugin's method channel and hands the
// activity to its permission manager.
package V5

import io.flutter.embedding.android.FlutterActivity

class RecordPlugin(activity: FlutterActivity, messenger: y7.f_2) {
    @JvmField val permissionManager = W5.a_2()
    @JvmField val hub = app.media.MediaHub(permissionManager, messenger, activity.applicationContext)

    init {
        permissionManager.Y = activity
        activity.addRequestPermissionsResultListener(permissionManager)
        u5.e_2(messenger, "com.llfbandit.record/messages").f(hub)
    }
}
