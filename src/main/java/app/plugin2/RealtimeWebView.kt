package app.plugin2

import android.content.Context
import android.view.View
import android.webkit.WebView

/**
 * WebView that respects the plugin's accessControl level.
 *
 * VIEW_ONLY  → a [ViewOnlyTouchListener] is installed by [setPlugin] and
 *              later calls to setOnTouchListener are ignored.
 * FULL_ACCESS→ setOnTouchListener works normally.
 */
internal class RealtimeWebView(context: Context) : WebView(context) {
    private var plugin: DorraDorPlugin? = null

    /**
     * Outside calls are dropped unless accessControl is FULL_ACCESS, including while no plugin is
     * attached.
     */
    override fun setOnTouchListener(listener: View.OnTouchListener?) {
        // Only FULL_ACCESS plugins may install their own touch listener.
        if (plugin?.accessSettings?.accessControl == "FULL_ACCESS") {
            super.setOnTouchListener(listener)
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Attaches the plugin; VIEW_ONLY plugins get a [ViewOnlyTouchListener].
     */
    fun setPlugin(rtkPlugin: DorraDorPlugin) {
        this.plugin = rtkPlugin
        if (rtkPlugin.accessSettings.accessControl == "VIEW_ONLY") {
            // super bypasses the override above, which would otherwise drop this listener for
            // VIEW_ONLY.
            super.setOnTouchListener(ViewOnlyTouchListener())
        }
    }
}
