package messaging

/**
 * The meeting's chat controller, under the name the meeting controller builds it by: the socket
 * implementation of the chat (texts, images and files over the room socket, with the permission
 * and rate-limit checks of RealtimeChatController).
 */
typealias ChatController = app.chat3.ChatSocketHandler
