/*
 * Converts ChatMessage to and from its tagged binary form. b reads tags until the reader returns
 * -1 and builds a message from defaults, overridden by whichever tags appeared. e writes the
 * fields in ascending tag order, f writes them in descending order, and j returns the byte count
 * those writers produce. All three skip the same default values (empty strings, false, 0) of the
 * non-nullable scalar fields, so those conditions must be changed together or j will disagree with
 * what e and f emit.
 */
package app.chat

import A.v_2

import A2.q_2

import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2

import n8.d_2

import java.time.Instant

class ChatMessageAdapter : n_2<ChatMessage> {
    constructor(fieldEncoding: g_2, type: d_2, syntax: r_2, identity: Any?) : super(fieldEncoding, type, syntax, identity)

    /**
     * Each scalar tag overwrites its local, so if a tag repeats, the last value wins. Only tag 10
     * appends, which builds targetUserIds in wire order.
     */
    override fun b(reader: v_2): ChatMessage {
        var chatId = ""
        var peerId = ""
        var userId = ""
        var displayName = ""
        var pinned = false
        var isEdited = false
        var payloadType = 0
        var payload = ""
        var obsoleteCreatedAt: Instant? = null
        val targetUserIds = ArrayList<String>()
        var createdAt = 0L
        var createdAtMs: Long? = null
        var channelId: String? = null
        var channelIndex: String? = null
        // The token is taken before any field is read and handed to reader.j only after the loop;
        // the result becomes the new message's unknownFields.
        val token = reader.g()

        while (true) {
            // Tags 1 to 14 map to the constructor parameters in order, and e, f and j use the same
            // numbers.
            val field = (reader.Y as a_2).g()
            when (field) {
                -1 -> break

                1 -> chatId = n_2.p.b(reader) as String
                2 -> peerId = n_2.p.b(reader) as String
                3 -> userId = n_2.p.b(reader) as String
                4 -> displayName = n_2.p.b(reader) as String
                5 -> pinned = n_2.f.b(reader) as Boolean
                6 -> isEdited = n_2.f.b(reader) as Boolean
                7 -> payloadType = (n_2.g.b(reader) as Number).toInt()
                8 -> payload = n_2.p.b(reader) as String
                // A missing tag 9 leaves obsoleteCreatedAt null, as tags 12 to 14 do for their
                // fields.
                9 -> obsoleteCreatedAt = n_2.u.b(reader) as Instant?
                10 -> targetUserIds.add(n_2.p.b(reader) as String)
                11 -> createdAt = (n_2.k.b(reader) as Number).toLong()
                12 -> createdAtMs = n_2.k.b(reader) as Long?
                13 -> channelId = n_2.p.b(reader) as String?
                14 -> channelIndex = n_2.p.b(reader) as String?
                else -> reader.r(field)

            }
        }

        val unknownFields = reader.j(token)
        // Absent tags keep the defaults set above. For example, input with only tag 1 decodes to
        // chatId set, pinned false, payloadType 0 and createdAtMs null.
        return ChatMessage(
            chat_id = chatId,
            peer_id = peerId,
            user_id = userId,
            display_name = displayName,
            pinned = pinned,
            isEdited = isEdited,
            payloadType = payloadType,
            payload = payload,
            obsoleteCreatedAt = obsoleteCreatedAt,
            targetUserIds = targetUserIds,
            createdAt = createdAt,
            createdAtMs = createdAtMs,
            channelId = channelId,
            channelIndex = channelIndex,
            unknownFields = unknownFields
        )
    }

    /**
     * Fields holding their default are skipped. Decoding still returns the same values, because b
     * starts every local from those defaults.
     */
    override fun e(writer: q_2, message: ChatMessage) {
        val chatId = message.chatId
        val peerId = message.peerId
        val userId = message.userId
        val displayName = message.displayName
        val pinned = message.pinned
        val isEdited = message.isEdited
        val payloadType = message.payloadType
        val payload = message.payload
        val obsoleteCreatedAt = message.obsoleteCreatedAt
        val targetUserIds = message.targetUserIds
        val createdAt = message.createdAt
        val createdAtMs = message.createdAtMs
        val channelId = message.channelId
        val channelIndex = message.channelIndex

        if (chatId != "") {
            n_2.p.h(writer, 1, chatId)
        }
        if (peerId != "") {
            n_2.p.h(writer, 2, peerId)
        }
        if (userId != "") {
            n_2.p.h(writer, 3, userId)
        }
        if (displayName != "") {
            n_2.p.h(writer, 4, displayName)
        }
        if (pinned) {
            n_2.f.h(writer, 5, pinned)
        }
        if (isEdited) {
            n_2.f.h(writer, 6, isEdited)
        }
        if (payloadType != 0) {
            n_2.g.h(writer, 7, payloadType)
        }
        if (payload != "") {
            n_2.p.h(writer, 8, payload)
        }
        // Tags 9, 10, 12, 13 and 14 are handed to the writer without a guard, whatever their
        // value, unlike the scalar fields above.
        n_2.u.h(writer, 9, obsoleteCreatedAt)
        n_2.p.a().h(writer, 10, targetUserIds)
        if (createdAt != 0L) {
            n_2.k.h(writer, 11, createdAt)
        }
        n_2.k.h(writer, 12, createdAtMs)
        n_2.p.h(writer, 13, channelId)
        n_2.p.h(writer, 14, channelIndex)
        // message.a() is written after all fourteen tags; f writes it before tag 14.
        writer.w(message.a())
    }

    // The reverse writer takes the fields from the last tag to the first.
    override fun f(writer: p_2, message: ChatMessage) {
        val chatId = message.chatId
        val peerId = message.peerId
        val userId = message.userId
        val displayName = message.displayName
        val pinned = message.pinned
        val isEdited = message.isEdited
        val payloadType = message.payloadType
        val payload = message.payload
        val obsoleteCreatedAt = message.obsoleteCreatedAt
        val targetUserIds = message.targetUserIds
        val createdAt = message.createdAt
        val createdAtMs = message.createdAtMs
        val channelId = message.channelId
        val channelIndex = message.channelIndex

        val unknownFields = message.a()
        // Written first here, the opposite of e, which writes it after tag 14.
        writer.d(unknownFields)
        // Each guard below must match its counterpart in e and j so that both writers emit the
        // same set of fields the size was computed for.
        n_2.p.i(writer, 14, channelIndex)
        n_2.p.i(writer, 13, channelId)
        n_2.k.i(writer, 12, createdAtMs)
        if (createdAt != 0L) {
            n_2.k.i(writer, 11, createdAt)
        }
        n_2.p.a().i(writer, 10, targetUserIds)
        n_2.u.i(writer, 9, obsoleteCreatedAt)
        if (payload != "") {
            n_2.p.i(writer, 8, payload)
        }
        if (payloadType != 0) {
            n_2.g.i(writer, 7, payloadType)
        }
        if (isEdited) {
            n_2.f.i(writer, 6, isEdited)
        }
        if (pinned) {
            n_2.f.i(writer, 5, pinned)
        }
        if (displayName != "") {
            n_2.p.i(writer, 4, displayName)
        }
        if (userId != "") {
            n_2.p.i(writer, 3, userId)
        }
        if (peerId != "") {
            n_2.p.i(writer, 2, peerId)
        }
        if (chatId != "") {
            n_2.p.i(writer, 1, chatId)
        }
    }

    override fun j(message: ChatMessage): Int {
        val chatId = message.chatId
        val peerId = message.peerId
        val userId = message.userId
        val displayName = message.displayName
        val pinned = message.pinned
        val isEdited = message.isEdited
        val payloadType = message.payloadType
        val payload = message.payload
        val obsoleteCreatedAt = message.obsoleteCreatedAt
        val targetUserIds = message.targetUserIds
        val createdAt = message.createdAt
        val createdAtMs = message.createdAtMs
        val channelId = message.channelId
        val channelIndex = message.channelIndex

        // Starts from message.a().size, the same value that e passes to w and f passes to d.
        var size = message.a().size
        if (chatId != "") {
            size += n_2.p.k(1, chatId)
        }
        if (peerId != "") {
            size += n_2.p.k(2, peerId)
        }
        if (userId != "") {
            size += n_2.p.k(3, userId)
        }
        if (displayName != "") {
            size += n_2.p.k(4, displayName)
        }
        if (pinned) {
            // Booleans go through addSizeWithTag instead of size +=. The guard still matters:
            // pinned false must add nothing, to match e.
            size = unnamed.MessageHelpers.addSizeWithTag(pinned, n_2.f, 5, size)
        }
        if (isEdited) {
            size = unnamed.MessageHelpers.addSizeWithTag(isEdited, n_2.f, 6, size)
        }
        if (payloadType != 0) {
            size += n_2.g.k(7, payloadType)
        }
        if (payload != "") {
            size += n_2.p.k(8, payload)
        }
        // Nullable and repeated fields are sized without a guard, just as e and f write them
        // without one.
        size += n_2.u.k(9, obsoleteCreatedAt)
        size += n_2.p.a().k(10, targetUserIds)
        if (createdAt != 0L) {
            size += n_2.k.k(11, createdAt)
        }
        size += n_2.k.k(12, createdAtMs)
        size += n_2.p.k(13, channelId)
        return size + n_2.p.k(14, channelIndex)
    }
}
