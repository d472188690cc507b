// Stand-in for androidx.savedstate's SavedStateRegistry (Android-only library): the state restored
// for each component key, consumed once, and the request to recreate components on restore.
package app.lifecycle.support

import android.os.Bundle

class ViewState(private val restoredState: Bundle?) {
    var recreationRequested = false
        private set

    fun consumeRestoredState(key: String): Bundle? {
        val state = restoredState ?: return null
        val result = state.getBundle(key)
        state.remove(key)
        return result
    }

    fun requestRecreation() {
        recreationRequested = true
    }
}
