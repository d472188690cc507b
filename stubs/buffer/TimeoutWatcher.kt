// Readable name of okio's AsyncTimeout used by the app's calls/ files: enter() starts watching,
// exit() stops, timedOut() runs on the watchdog thread when the deadline passes first.
package buffer

open class TimeoutWatcher : okio.AsyncTimeout() {
    public override fun timedOut() {}
}
