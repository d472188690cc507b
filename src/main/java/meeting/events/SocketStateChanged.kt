/*
 * Event wrapping the socket's new connection state for listener delivery.
 */
package meeting.events

import app.bridge.MeetingEvent
import socket.SocketState

internal class SocketStateChanged(val newState: SocketState) : MeetingEvent()
