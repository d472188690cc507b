// Stand-in for a library internal that OngoingCallHandler's status-forwarding role implements.
package connection

interface ProgressCallbacks {
    fun onReport(status: status.ConnectionStatus)
}
