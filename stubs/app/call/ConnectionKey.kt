// Stand-in for a library internal that OngoingCallHandler's status-forwarding role names.
package app.call

interface ConnectionKey
