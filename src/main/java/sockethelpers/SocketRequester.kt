package sockethelpers

/** The host requests' socket sender: R3.y_2(socketService), read by the host controls as a. */
typealias SocketRequester = R3.y_2
