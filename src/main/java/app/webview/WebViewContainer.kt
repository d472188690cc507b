package app.webview

import android.content.Context
import android.widget.FrameLayout

/** The view WebViewPlatformView hands to Flutter: the plugin layout is inflated into it. */
class WebViewContainer(context: Context) : FrameLayout(context)
