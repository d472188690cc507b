/*
 * When the system splash screen exits, compares the dark-mode flag stored in Flutter's shared
 * preferences with the system night mode. If they agree, the splash is removed and nothing else
 * happens. Otherwise a full-window overlay holding the small icon, placed over the splash icon, is
 * added to the decor view and stored in holder.overlay. If holder.isReady is true, the reference
 * is cleared and an idle handler starts the fade. If it is false, the overlay stays on screen in
 * holder.overlay.
 */
package app.platform3

import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.window.SplashScreen
import android.window.SplashScreenView
import app.media.compat.PermissionController
import com.mindupload.app.MainActivity

class SplashExitListener(val holder: PermissionController) : SplashScreen.OnExitAnimationListener {

    override fun onSplashScreenExit(splashScreenView: SplashScreenView) {

        val activity = (holder.activity as MainActivity)
        val isDarkMode: Boolean =
            activity.getSharedPreferences("FlutterSharedPreferences", 0).getBoolean("flutter.isDarkMode", false)
        // Masking uiMode with 48 (0x30) keeps the night bits, and 32 (0x20) means night mode is
        // on.
        val isSystemInDarkMode: Boolean = (activity.getResources().getConfiguration().uiMode and 48) == 32

        if (isDarkMode == isSystemInDarkMode) {
            splashScreenView.remove()
            return
        }

        // This throws if the splash has no icon view.
        val icon =splashScreenView.getIconView()!!

        val location = IntArray(2)
        icon.getLocationInWindow(location)

        val smallIcon: Drawable = activity.getDrawable(2131230865)!!
        // This is the centre of the splash icon in window coordinates; for example, location (100,
        // 200) with an 80x80 icon gives (140, 240).
        val startX = (location[0] + icon.getWidth() / 2)
        val startY = (location[1] + icon.getHeight() / 2)

        val container = FrameLayout(activity)
        container.setBackgroundColor(activity.getColor(2131099747))

        val child = ImageView(activity)
        child.setImageDrawable(smallIcon)
        child.setScaleType(ImageView.ScaleType.CENTER)

        val lp = FrameLayout.LayoutParams(
            smallIcon.getIntrinsicWidth(),
            smallIcon.getIntrinsicHeight()
        )

        // The margins centre the drawable on that point; for example, a 48-pixel-wide drawable
        // gets leftMargin 140 - 24 = 116.
        lp.leftMargin = startX - smallIcon.getIntrinsicWidth() / 2
        lp.topMargin = startY - smallIcon.getIntrinsicHeight() / 2

        container.addView(child, lp)

        val decorView = activity.getWindow().getDecorView() as ViewGroup
        // -1 is MATCH_PARENT in both directions, so the overlay covers the whole window.
        decorView.addView(container, ViewGroup.LayoutParams(-1, -1))

        this.holder.overlay = container


        splashScreenView.remove()
        // The overlay is read back through holder and the method returns if it is null.
        val overlay = holder.overlay as FrameLayout? ?: return
        if (!holder.isReady) {
            return
        }
        // The holder's reference is dropped here, and the idle handler takes over the overlay.
        holder.overlay = null

        // Animate the overlay colours, then remove the overlay
        Looper.myQueue()
            .addIdleHandler(SplashFadeIdleHandler(holder, overlay))
    }
}
