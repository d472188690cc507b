/*
 * Lists the states an ICE connection can be in, one constant each.
 */
package app.plugin3

enum class IceConnectionState { New, Checking, Connected, Completed, Failed, Disconnected, Closed, Count }
