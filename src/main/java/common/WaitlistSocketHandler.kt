package common

import app.waitingroom.WaitlistSocketHub
import socket.SocketService

/**
 * The waiting room's socket hub over the meeting's socket; its router (EventRouter kind 2) is set
 * before the waitlist controller is built.
 */
class WaitlistSocketHandler(socket: SocketService) : WaitlistSocketHub(socket)
