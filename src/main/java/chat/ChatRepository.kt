package chat

/**
 * The chat's attachment uploads, under the name the meeting controller builds them by
 * (ChatRepository(roomUUID, ChatApiClient(apiBaseUrl))).
 */
typealias ChatRepository = app.chat2.ChatFileUploader
