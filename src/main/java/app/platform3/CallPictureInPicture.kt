/*
 * Builds Android picture-in-picture parameters for a call screen from the current control list and
 * the microphone and camera flags. Each control that has a matching drawable becomes a
 * RemoteAction whose tap sends a broadcast named after the control and limited to this app's
 * package. Callers update controls, isMicrophoneEnabled and isCameraEnabled before calling
 * buildPipParams, because the parameters only capture the values at build time.
 */
package app.platform3

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Log
import android.util.Rational

class CallPictureInPicture(
    val activity: Activity,
    val actionHandler: ChannelActionDispatcher,
) {

    var isActive = false

    var eventSink: G7.g_2? = null

    var isInPipMode: Boolean = false

    /**
     * Current set of controls to be shown in Picture-in-Picture mode.
     */
    var controls: List<CallControl> = emptyList()

    /**
     * Whether the microphone is enabled.
     */
    var isMicrophoneEnabled = true

    /**
     * Whether the camera is enabled.
     */
    var isCameraEnabled = true

    var isPaused: Boolean = false

    /** Set once the call's own window was asked to come back to full screen. */
    var pipEntryPending = false

    /**
     * When video is true the window is given a 3:4 portrait ratio; otherwise no ratio is set on
     * the builder.
     */
    fun buildPipParams(video: Boolean): PictureInPictureParams {
        val builder: PictureInPictureParams.Builder = PictureInPictureParams.Builder()
        if (video) builder.setAspectRatio(Rational(3, 4))

        // mapNotNull drops any control whose name has no drawable, so an unknown name produces no
        // button instead of an error.
        builder.setActions(controls.mapNotNull { c ->
            // Camera and microphone buttons have a separate drawable when disabled.
            val icon: Int? =
                when (c.control) {
                    "camera" -> if (isCameraEnabled) 2131230842 else 2131230841
                    "microphone" -> if (isMicrophoneEnabled) 2131230848 else 2131230847
                    "askToSpeak" -> 2131230840
                    "cancelRequestToSpeak" -> 2131230843
                    "leave" -> 2131230846

                    else -> null
                }
            if (icon == null) {
                Log.w(TAG, "No drawing for the call control ${c.control}")
                return@mapNotNull null
            }
            // The label serves as both title and content description. The request code keeps the
            // low 10 bits of the name's hash, giving 0 to 1023, plus 48000, so codes fall in 48000
            // to 49023. Names whose hashes differ in those bits get separate PendingIntents under
            // FLAG_UPDATE_CURRENT. The action is the control name appended to the prefix, for
            // example "com.mindupload.app.call.pip.leave".
            RemoteAction(
                Icon.createWithResource(activity,icon),
                c.label,
                c.label,
                PendingIntent.getBroadcast(
                    activity,
                    (0x3ff and c.control.hashCode()) + 48000,
                    Intent("com.mindupload.app.call.pip.${c.control}").setPackage(activity.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        })
        // setAutoEnterEnabled exists only from API 31; turning it off means the window enters
        // picture-in-picture only when asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setAutoEnterEnabled(false)
        }
        return builder.build()
    }

    /**
     * CONTROL_NAMES holds the same five names that buildPipParams maps to drawables.
     */
    companion object {

        private const val TAG = "CallPictureInPicture"

        /** List of all control names */
        val CONTROL_NAMES =
            listOf("microphone", "camera", "askToSpeak", "cancelRequestToSpeak", "leave")
    }
}
