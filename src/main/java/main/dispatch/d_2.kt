package main.dispatch

/**
 * A plugin's web-view event listener (DorraDorPlugin.eventBus): it takes each message the page
 * posts through the WebViewInterface bridge, as a JSON object.
 */
fun interface d_2 {
    fun a(message: T8.A_2)
}
