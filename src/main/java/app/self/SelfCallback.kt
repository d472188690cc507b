package app.self

import kotlinx.coroutines.launch

/**
 * The screen-capture result as the capture activity and service hand it back. Kind 5: the user
 * allowed the capture (an Intent with the projection data) and the local screen share starts on
 * the self controller's scope; null means the user refused, and nothing starts.
 */
class SelfCallback(
    private val state: SelfSessionState,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (kind != 5 || result == null) return
        state.session.coroutineScope.launch { state.startScreenShare() }
    }
}
