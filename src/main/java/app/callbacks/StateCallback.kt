package app.callbacks

import app.log.BatchLogger

/**
 * The answer to one of the self-state requests stopMedia launches; [kind] names the request in
 * the log (28 self state, 29 meeting state).
 */
class StateCallback(val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        BatchLogger.infoWithContext("StateCallback::$kind::$result", null)
    }
}
