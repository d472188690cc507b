/*
 * Binds itself to a method channel whose name depends on type and answers its calls. Type 0
 * handles "open" by opening this app's system details settings. Every other type handles
 * "isAvailable" by comparing a C4 check with 0. Any other method name gets result.c().
 */
package app.platform3

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.mindupload.app.MainActivity

/**
 * Handles platform channel calls.
 */
class PlatformChannelHandler(
    val activity: MainActivity,
    binaryMessenger: e7.a_2,
    val type: Int,
) : y7.n_2 {

    /**
     * Type 1 picks the google_play_services channel and every other value picks
     * application_settings; it.f(this) hands this handler to the channel as the property is
     * created.
     */
    val methodChannel: u5.e_2 =
        when (type) {
            1 -> u5.e_2(binaryMessenger, "com.mindupload.app/google_play_services")
            // the default case
            else -> u5.e_2(binaryMessenger, "com.mindupload.app/application_settings")
        }.also {
            it.f(this)
        }

    override fun j(
        call: t1.b_2,
        result: x7.p_2,
    ) {
        // Dispatch uses type again: only 0 handles "open", and every other value, not just 1,
        // handles "isAvailable".
        when (type) {
            0 ->
                if ((call.Y as String?) == "open") {
                    // The "package:<name>" URI points the settings screen at this app's own entry.
                    val settingsIntent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.packageName, null)
                    )
                    activity.startActivity(settingsIntent)
                    result.b(null)
                } else
                    result.c()

            else -> if ((call.Y as String?) == "isAvailable")
                // Passes true only when the check returns exactly 0.
                result.b(
                    C4.d_2.d.c(activity, C4.e_2.a)
                            == 0
                )
            else
                result.c()
        }
    }
}
