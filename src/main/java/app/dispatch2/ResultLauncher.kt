package app.dispatch2

import android.content.Intent

/**
 * Marks an intent for the hidden sign-in activity: the flow's type and the request code its result
 * comes back with. The activity opens without an animation.
 */
object ResultLauncher {
    @JvmStatic
    fun start(requestCode: Int, intent: Intent, type: String) {
        intent.putExtra("TYPE", type)
        intent.putExtra("ACTIVITY_REQUEST_CODE", requestCode)
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
    }
}
