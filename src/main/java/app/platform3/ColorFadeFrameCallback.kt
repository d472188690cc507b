/*
 * Runs a 300 ms colour crossfade on the splash overlay, one Choreographer frame at a time. The
 * background moves from startColor toward endColor while the icon tint moves the opposite way.
 * When the time is up, the overlay is removed from the decor view. startTime is a shared reference
 * that must start negative, so that the first frame sets the origin.
 */
package app.platform3

import android.graphics.PorterDuff
import android.view.Choreographer
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import app.media.compat.PermissionController
import com.mindupload.app.MainActivity
import kotlin.jvm.internal.Ref

class ColorFadeFrameCallback(
    val startTime: Ref.LongRef,
    val interpolator: AccelerateDecelerateInterpolator,
    val layout: FrameLayout,
    val startColor: Int,
    val endColor: Int,
    val icon: ImageView,
    val choreographer: Choreographer,
    val activity: PermissionController,
) : Choreographer.FrameCallback {

    override fun doFrame(frameTimeNanos: Long) {

        val duration = 300L              // anim duration in ms

        // A negative value marks the first frame; its timestamp becomes the origin, so elapsed
        // time starts at 0.
        if (startTime.element < 0) startTime.element = frameTimeNanos
        // Integer division converts nanoseconds to milliseconds, for example 150,000,000 ns
        // becomes 150 ms.
        val elapsedMs = (frameTimeNanos - startTime.element) / 1_000_000

        // For example, 150 ms gives 0.5. Frames arriving after 300 ms are capped at 1 so the
        // colours never overshoot.
        val fraction = (elapsedMs.toFloat() / duration).coerceAtMost(1f)
        val eased = interpolator.getInterpolation(fraction)
        val bg = m0.a_2.b(eased, startColor, endColor)
        layout.setBackgroundColor(bg)
        val iconColour = m0.a_2.b(eased, endColor,startColor)
        icon.setColorFilter(iconColour, PorterDuff.Mode.SRC_IN)

        // The callback re-posts itself every frame until 300 ms have passed; the final frame still
        // applies fraction 1 before the overlay is removed.
        if (elapsedMs < duration) {
            // keep animating
            choreographer.postFrameCallback(this)
        } else
        {
            // final state: remove overlay
            val activityRef = this.activity.activity as MainActivity
            (activityRef.getWindow().getDecorView() as ViewGroup).removeView(layout)
        }
    }
}
