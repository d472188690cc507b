package app.plugin2

import android.view.MotionEvent
import android.view.View

/**
 * Installed on a VIEW_ONLY plugin's web view: every touch is consumed, so the page never sees it.
 */
class ViewOnlyTouchListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean = true
}
