// Stand-in for a library internal that OngoingCallHandler's status-forwarding role names.
package status

interface ConnectionStatus
