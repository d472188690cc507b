package app.platform

import android.webkit.WebViewClient

/** The plugin web view's client; kind 0 keeps every navigation inside the web view. */
class PlatformWebViewClient(@JvmField val kind: Int) : WebViewClient()
