/*
 * Runs a room's chat by keeping the message list, loading history, taking pushed messages and
 * sending text, image and file messages. Listeners are reached through the dispatcher this class
 * extends. Both pushed and loaded messages go into messages and then out to listeners as a copied
 * snapshot. A pushed message is first announced alone as onNewChatMessage. Text is checked for
 * permission, rate limit, blankness and grapheme count before being delivered on scope without
 * waiting, while images and files are uploaded first and their location is handed to the abstract
 * deliver methods.
 */
package app.chat2

import android.icu.text.BreakIterator
import app.bridge.handlePeerEvent
import app.bridge.toMessageMap
import app.consumer.ConsumerDispatcher
import app.events2.ChatUpdatesEmitter
import app.log.BatchLogger
import app.platform.PlatformFile
import app.result.Failure
import app.result.Result
import app.result.SafeList
import app.result.Success
import app.self.SelfParticipantState
import app.websocket.WebSocketJoinRoomModel
import client.MediaUnifiedPlanClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import meeting.events.MeetingEventListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Subclasses supply fetching and the three deliver methods. chatSource is both the limiter
 * sendTextMessage checks and the one exposed as rateLimiter.
 */
abstract class RealtimeChatController(
    private val room: MediaUnifiedPlanClient,
    @JvmField internal val selfParticipant: SelfParticipantState,
    videoEnabled: Boolean,
    audioEnabled: Boolean,
    private val repository: ChatFileUploader,
    private val chatSource: RateLimiter,
    private val scope: CoroutineScope,
) : ConsumerDispatcher(24), MeetingEventListener {

    init {
        // Starts collecting the limiter's reset flow on scope, and each emitted value is ignored
        // here.
        chatSource.resetChannel.onEach { }.launchIn(scope)
    }

    /**
     * The limit is counted in user-visible characters (grapheme clusters), not UTF-16 units.
     */
    private val characterLimit = 2_000

    /** The local participant may send files to everyone; the image and file send jobs check it. */
    internal val canSendFiles: Boolean get() = selfParticipant.selfPermission.publicChat.let { it.canSend && it.files }

    /** The limiter text, image and file sends share. */
    internal val rateLimiter: RateLimiter get() = chatSource
    /**
     * Holds pushed and loaded messages in arrival order, and listeners only ever receive copies
     * made by toList.
     */
    val messages = SafeList<Any?>(1)

    /** Hands the list the block builds to each chat listener as its chat updates. */
    private fun dispatch(updates: () -> List<Any?>) {
        // The block runs once and its result is copied, so every listener gets the same list and
        // later changes to messages don't reach it.
        val list = ArrayList(updates())
        dispatchAction { (it as? ChatUpdatesEmitter)?.sendChatUpdates(list) }
    }

    /**
     * A message the server pushed: appended to the list, announced to each listener as the new
     * message, then the whole list follows as chat updates.
     */
    fun onMessageReceived(message: ChatMessage) {
        // The message is added before the listeners are called, so the snapshot at the end already
        // includes it.
        messages.add(message)
        dispatchAction { listener ->
            (listener as? ChatUpdatesEmitter)?.let { emitter ->
                emitter.payload.target.clear()
                // The payload was cleared just above, so keys left over from an earlier event
                // can't leak into this one's argumentMap.
                emitter.payload.target["name"] = "onNewChatMessage"
                emitter.payload.target["args"] = hashMapOf("message" to toMessageMap(message))
                emitter.channel.onEvent(emitter.payload.argumentMap())
            }
        }
        dispatch { messages.toList() }
    }

    // The timestamp is in seconds, Date expects milliseconds
    fun formatTime(timestampMillis: Long): String {
        room.ensureReady()
        val format = SimpleDateFormat("HH:mm", Locale.US)
        // HH is the 24-hour field and the zone is the JVM default, so the same input gives
        // different text on devices in different zones.
        return format.format(Date(timestampMillis * 1_000L))
    }

    abstract suspend fun fetchMessages(): List<ChatMessage>

    open suspend fun loadChatMessages() {
        try {
            val newMessages = fetchMessages()
            // The list is cleared only after fetchMessages returns, so a failed fetch leaves the
            // old messages in place.
            messages.clear()
            messages.addAll(newMessages)
            // An empty fetch still clears the list but sends listeners no update.
            if (messages.isNotEmpty()) {
                dispatch {
                    messages.toList()
                }
            }
        } catch (e: Exception) {
            // The error is logged and not rethrown, so callers can't tell a failed load from a
            // successful one.
            BatchLogger.error("DorraDorChat::loadChatMessages::error", e)
        }
    }

    suspend fun sendFileMessage(
        file: PlatformFile,
        metadata: List<CustomMetadata>,
    ): Result<Unit> {
        // An exception from the upload gives the same FileUploadError as an UploadFailed outcome,
        // and the return inside catch leaves the function at once.
        val result = try {
            repository.uploadFile(file)
        } catch (e: Exception) {
            return Failure(FileUploadError())
        }
        return when (result) {
            is Uploaded -> {
                // The uploaded location becomes the content, while the name and size come from the
                // local file.
                deliverFileMessage(
                    content = result.getLocation,
                    fileName = file.name,
                    fileSizeInBytes = file.size,
                    metadata = metadata,
                )
                Success(Unit)
            }

            is UploadFailed -> {
                BatchLogger.errorWithContext(
                    "DorraDorChat::sendFileMessage::failure_upload_file",
                    null,
                )
                Failure(FileUploadError())
            }
        }
    }

    suspend fun sendImageMessage(
        file: PlatformFile,
        metadata: List<CustomMetadata>
    ): Result<Unit> {
        // Runs before any upload, so for example image/gif is rejected with 4201 and never reaches
        // the repository.
        if (file.mimeType !in supportedImageTypes) {
            BatchLogger.errorWithContext(
                "sendImageMessage::image type ${file.mimeType} not supported",
                null
            )
            return Failure(
                UnknownError(
                    4201,
                    "Only JPEG and PNG images are allowed."
                )
            )
        }
        val result = try {
            repository.uploadFile(file)
        } catch (e: Exception) {
            return Failure(FileUploadError())
        }
        return when (result) {
            is Uploaded -> {
                deliverImageMessage(
                    content = result.getLocation,
                    metadata = metadata,
                )
                Success(Unit)
            }

            is UploadFailed -> {
                BatchLogger.errorWithContext(
                    "DorraDorChat::sendImageMessage::${result.reason}",
                    null,
                )
                Failure(FileUploadError())
            }
        }
    }

    /**
     * Returns null once the text is accepted; because delivery is launched afterwards, its
     * failures never reach the caller.
     */
    fun sendTextMessage(message: String): ClientError? {
        BatchLogger.debug("DorraDorChat::sendTextMessage")

        // Permission is checked first, so a user without it never calls checkRateLimit.
        if (!selfParticipant.selfPermission.chat.publicChatAllowed) {
            BatchLogger.debug("DorraDorChat::sendMessageToPeers::public_chat_permission_denied")
            return ParseError(
                PUBLIC_CHAT_PERMISSION_DENIED,
                "User does not have permission to send text messages."
            )
        }

        // Runs before the blank and length checks, so blank or overlong text still goes through
        // checkRateLimit.
        val rateLimitResult = chatSource.checkRateLimit()

        if (rateLimitResult is LimitBreached) {
            val tracker = chatSource.errorInfo
            // The logged 180 and 60 are fixed literals and are not read from chatSource.
            BatchLogger.warnWithContext(
                "DorraDorChat::sendTextMessage::rate limit reached",
                mapOf(
                    "MaxMessages" to 180.toString(),
                    "Interval" to 60L.toString()
                )
            )
            return RateLimitExceededError(
                tracker,
                rateLimitResult.secondsUntilReset,
            )
        }

        // Catches both empty text and whitespace-only text such as three spaces.
        if (message.isBlank()) return ConnectionError(
            MESSAGE_IS_BLANK,
            "Message cannot be empty or only whitespaces."
        )

        // A thumbs-up emoji with a skin-tone modifier takes four UTF-16 units but counts as one
        // character here.
        val iterator = BreakIterator.getCharacterInstance().apply {
            setText(message)
        }
        var charCount = 0
        // Each call moves to the next boundary, so "ab" returns 1, then 2, then DONE, giving a
        // count of 2.
        while (iterator.next() != BreakIterator.DONE) {
            charCount++
        }

        // Exactly 2,000 characters is allowed, while 2,001 is rejected.
        if (charCount > characterLimit) return TimeoutError(
            CHARACTER_LIMIT_EXCEEDED,
            "Message exceeds character limit of $characterLimit characters."
        )

        // The call returns before delivery finishes, and text is always sent with empty metadata.
        scope.launch {
            deliverMessageToPeers(message = message, metadata = emptyList())
        }

        return null
    }

    fun onCreate() {
        // create call back
    }

    fun onStart() {
        // start callback
    }

    fun onResume() {
        // resume callback
    }

    fun onPause() {
        // pause callback
    }


    fun onPeerEvent(eventType: String, payload: String) {
        handlePeerEvent(
            eventType = eventType,
            payload = payload,
        )
    }

    /** The room joined: the messages sent before are loaded ([ChatBackgroundJob]) and dispatched. */
    override fun onRoomJoined(joinRoom: WebSocketJoinRoomModel) {
        scope.launch(block = ChatBackgroundJob(this))
    }

    /**
     * The argument is never read, and the current list is simply sent to listeners again.
     */
    fun onFileSelected(file: WebSocketJoinRoomModel) {
        scope.launch {
            dispatch {
                this@RealtimeChatController.messages.toList()
            }
        }
    }

    fun onStop() {
        // stop callback
    }

    fun onDestroy() {
        // destroy callback
    }

    fun onClear() {
        // clear callback
    }

    /**
     * Text delivery is launched without waiting, while image and file delivery finish before their
     * Success is returned.
     */
    abstract suspend fun deliverMessageToPeers(
        message: String,
        metadata: List<CustomMetadata>
    )

    abstract suspend fun deliverImageMessage(
        content: String,
        metadata: List<CustomMetadata>,
    )

    abstract suspend fun deliverFileMessage(
        content: String,
        fileName: String,
        fileSizeInBytes: Long,
        metadata: List<CustomMetadata>,
    )

    companion object {
        // Compared as exact strings with PlatformFile.mimeType, so a different case or added
        // parameters won't match.
        val supportedImageTypes = listOf("image/jpeg", "image/png")

        // error codes
        internal const val PUBLIC_CHAT_PERMISSION_DENIED = 4000
        // ChatErrorMapper gives 4000 (ParseError) the code PermissionDenied, 4101
        // (ConnectionError) MessageIsBlank and 4102 (TimeoutError) CharacterLimitExceeded.
        internal const val MESSAGE_IS_BLANK = 4101
        internal const val CHARACTER_LIMIT_EXCEEDED = 4102
    }
}
