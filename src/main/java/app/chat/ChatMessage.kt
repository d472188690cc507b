/*
 * Holds one chat message as fourteen read-only fields plus an extra value passed to the k_2 base
 * together with the shared ADAPTER. The constructor copies each parameter into its field. equals,
 * hashCode and toString all cover the same fields, and equals and hashCode also take in the base's
 * a() value first. Reading and writing the binary form is done by ChatMessageAdapter, which the
 * companion ADAPTER exposes and every instance hands to its superclass.
 */
package app.chat

import app.bridge.g6_2
import buffer.j_2

import V6.g_2
import V6.k_2
import V6.r_2

import java.time.Instant

/**
 * Parameter order matches the tag numbers used by the adapter, from chat_id as tag 1 through
 * channel_index as tag 14. The nullable parameters stay null when their tag is absent on decode.
 */
class ChatMessage(
    chat_id: String,
    peer_id: String,
    user_id: String,
    display_name: String,
    pinned: Boolean,
    isEdited: Boolean,
    payloadType: Int,
    payload: String,
    obsoleteCreatedAt: Instant?,
    targetUserIds: ArrayList<String>,
    createdAt: Long,
    createdAtMs: Long?,
    channelId: String?,
    channelIndex: String?,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
    @JvmField
    val chatId: String

    @JvmField
    val peerId: String

    @JvmField
    val userId: String

    @JvmField
    val displayName: String

    @JvmField
    val pinned: Boolean

    @JvmField
    val isEdited: Boolean

    @JvmField
    val payloadType: Int

    @JvmField
    val payload: String

    @JvmField
    val obsoleteCreatedAt: Instant?

    @JvmField
    val targetUserIds: List<String>

    @JvmField
    val createdAt: Long

    /**
     * Unlike createdAt, this is nullable, so a missing tag 12 is kept apart from a value of 0.
     * toString leaves out a null here, and hashCode counts it as 0.
     */
    @JvmField
    val createdAtMs: Long?

    @JvmField
    val channelId: String?

    @JvmField
    val channelIndex: String?

    init {
        this.chatId = chat_id
        this.peerId = peer_id
        this.userId = user_id
        this.displayName = display_name
        this.pinned = pinned
        this.isEdited = isEdited
        this.payloadType = payloadType
        this.payload = payload
        this.obsoleteCreatedAt = obsoleteCreatedAt
        this.createdAt = createdAt
        this.createdAtMs = createdAtMs
        this.channelId = channelId
        this.channelIndex = channelIndex
        // targetUserIds is assigned last, through g6_2.a with its wire name, instead of storing
        // the ArrayList parameter directly.
        this.targetUserIds = g6_2.a("target_user_ids", targetUserIds)
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ChatMessage) {
            return false
        }
        val it = other as ChatMessage
        // The a() values must match as well, so two messages with identical fields but different
        // a() results are unequal.
        return a() == it.a() && chatId == it.chatId && peerId == it.peerId && userId == it.userId && displayName == it.displayName && pinned == it.pinned && isEdited == it.isEdited && payloadType == it.payloadType && payload == it.payload && obsoleteCreatedAt == it.obsoleteCreatedAt && targetUserIds == it.targetUserIds && createdAt == it.createdAt && createdAtMs == it.createdAtMs && channelId == it.channelId && channelIndex == it.channelIndex
    }

    override fun hashCode(): Int {
        // Z caches the hash once it has been computed.
        var result = Z
        // A computed hash that happens to be 0 looks the same as one not yet computed, so such a
        // message recomputes on every call. Caching is only sound because every field is a val.
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + chatId.hashCode()
            result = result * 37 + peerId.hashCode()
            result = result * 37 + userId.hashCode()
            result = result * 37 + displayName.hashCode()
            result = result * 37 + pinned.hashCode()
            result = result * 37 + isEdited.hashCode()
            // payloadType is an Int and is added as is. Each nullable field adds 0 when null; for
            // example, a null channelId turns the step into result*37+0.
            result = result * 37 + payloadType
            result = result * 37 + payload.hashCode()
            result = result * 37 + (obsoleteCreatedAt?.hashCode() ?: 0)
            result = result * 37 + targetUserIds.hashCode()
            result = result * 37 + createdAt.hashCode()
            result = result * 37 + (createdAtMs?.hashCode() ?: 0)
            result = result * 37 + (channelId?.hashCode() ?: 0)
            result = result * 37 + (channelIndex?.hashCode() ?: 0)
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val arr = ArrayList<String>()
        format.EntryFormat.addStringEntry(chatId, "chat_id=", arr)
        format.EntryFormat.addStringEntry(peerId, "peer_id=", arr)
        format.EntryFormat.addStringEntry(userId, "user_id=", arr)
        format.EntryFormat.addStringEntry(displayName, "display_name=", arr)
        unnamed.MessageHelpers.addBooleanEntry("pinned=", pinned, arr)
        unnamed.MessageHelpers.addBooleanEntry("is_edited=", isEdited, arr)
        // payload_type and created_at are always listed, even when 0. A null optional field or an
        // empty targetUserIds is left out.
        arr.add("payload_type=" + payloadType)
        format.EntryFormat.addStringEntry(payload, "payload=", arr)
        obsoleteCreatedAt?.let { arr.add("obsolete_created_at=$it") }
        if (targetUserIds.isNotEmpty()) {
            arr.add("target_user_ids=" + g6_2.c(targetUserIds))
        }
        arr.add("created_at=$createdAt")
        createdAtMs?.let { arr.add("created_at_ms=$it") }
        channelId?.let { format.EntryFormat.addStringEntry(it, "channel_id=", arr) }
        channelIndex?.let { format.EntryFormat.addStringEntry(it, "channel_index=", arr) }
        return arr.joinToString(separator = ", ", prefix = "ChatMessage{", postfix = "}")
    }

    /**
     * ADAPTER is built once and passed to the base constructor of every instance.
     */
    companion object {
        @JvmField
        val ADAPTER: ChatMessageAdapter = ChatMessageAdapter(
            g_2.LENGTH_DELIMITED, ChatMessage::class, r_2.PROTO_3, null
        )
    }
}
