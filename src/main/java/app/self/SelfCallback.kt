package app.self

import android.content.Intent
import app.bridge.IntentHolder
import kotlinx.coroutines.launch
import sequences.ClientConfigLambda as SelfMediaNotifier

/**
 * The screen-capture result as the capture activity and service hand it back. Kind 5: the user
 * allowed the capture (an Intent with the projection data, which the screen capturer starts its
 * projection from) and the local screen share starts on the self controller's scope; null means
 * the user refused: nothing starts and the self's media-state listeners hear the share's start
 * failed (cancelled by user).
 */
class SelfCallback(
    private val state: SelfSessionState,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (kind != 5) return
        if (result == null) {
            state.session.notifyListeners(SelfMediaNotifier(7))
            return
        }
        IntentHolder.intent = result as Intent
        state.session.coroutineScope.launch { state.startScreenShare() }
    }
}
