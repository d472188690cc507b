/*
 * Once the thread's message queue goes idle, starts the colour fade on the splash overlay. It
 * reads the start and end colours from resources, takes the overlay's first child as the icon, and
 * posts one ColorFadeFrameCallback, which then schedules its own later frames.
 */
package app.platform3

import android.os.MessageQueue
import android.view.Choreographer
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import app.media.compat.PermissionController
import com.mindupload.app.MainActivity
import kotlin.jvm.internal.Ref

class SplashFadeIdleHandler(
    val holder: PermissionController,
    val layout: FrameLayout,
) : MessageQueue.IdleHandler {

    override fun queueIdle(): Boolean {

        val activity = holder.activity as MainActivity
        val startColor: Int = activity.getColor(2131099747)
        val endColor: Int = activity.getColor(2131099748)
        // This assumes the first child is the ImageView added by SplashExitListener; any other
        // view type makes the cast throw.
        val icon = (layout.getChildAt(0) as ImageView)

        val interpolator = AccelerateDecelerateInterpolator()
        val choreographer = Choreographer.getInstance()
        val startTime = Ref.LongRef()
        // -1 tells ColorFadeFrameCallback to treat the first frame's time as the origin.
        startTime.element = -1L

        choreographer.postFrameCallback(
            ColorFadeFrameCallback(
                startTime,
                interpolator,
                layout,
                startColor,
                endColor,
                icon,
                choreographer,
                holder
            )
        )
        // Returning false removes this handler after one run, so each registration starts the fade
        // only once.
        return false
    }
}
