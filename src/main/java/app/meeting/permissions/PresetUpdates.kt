/*
 * Carries 23 optional settings, all nullable: nested Polls, Plugins, Chat, ConnectedMeetings and
 * Media values, a WaitingRoomType, a RecorderType and sixteen booleans. Apart from holding them,
 * the class only supplies value behavior. hashCode and equals fold a() together with every setting
 * in declared order, and toString names just the settings that are not null. Encoding is left to
 * the companion ADAPTER, which the constructor hands to k_2 along with unknownFields.
 */
package app.meeting.permissions

import app.room.RecorderType
import buffer.j_2
import V6.g_2
import V6.k_2
import V6.r_2

/**
 * Every setting may be null. toString skips null settings, and equals and hashCode treat two nulls
 * as matching, so two objects that leave the same settings unset can still compare equal.
 */
class PresetUpdates(
    @JvmField
    val polls: Polls?,

    @JvmField
    val plugins: Plugins?,

    @JvmField
    val chat: Chat?,

    @JvmField
    val accept_waiting_requests: Boolean?,

    @JvmField
    val can_accept_production_requests: Boolean?,

    @JvmField
    val can_edit_display_name: Boolean?,

    @JvmField
    val can_record: Boolean?,

    @JvmField
    val can_livestream: Boolean?,

    @JvmField
    val can_spotlight: Boolean?,

    @JvmField
    val disable_participant_audio: Boolean?,

    @JvmField
    val disable_participant_screensharing: Boolean?,

    @JvmField
    val disable_participant_video: Boolean?,

    @JvmField
    val kick_participant: Boolean?,

    @JvmField
    val pin_participant: Boolean?,

    @JvmField
    val transcription_enabled: Boolean?,

    @JvmField
    val waiting_room_type: WaitingRoomType?,

    @JvmField
    val is_recorder: Boolean?,

    @JvmField
    val recorder_type: RecorderType?,

    @JvmField
    val hidden_participant: Boolean?,

    @JvmField
    val show_participant_list: Boolean?,

    @JvmField
    val can_change_participant_permissions: Boolean?,

    @JvmField
    val connected_meetings: ConnectedMeetings?,

    @JvmField
    val media: Media?,

    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {

    override fun hashCode(): Int {
        // A nonzero Z is returned as it is, so the result is computed once and then reused. A
        // result that comes out as exactly 0 is recomputed on each call.
        var result = Z
        if (result != 0) return result
        // The seed is the hash of a(). Each of the 23 settings then does result*37 plus its own
        // hash, or plus 0 when null, in declared order. For example, if a() hashes to h and only
        // media is set, to a value hashing to 5, the result is h*37^23+5, wrapped to 32 bits
        // because Int arithmetic overflows silently.
        result = a().hashCode()
        result = result * 37 + (polls?.hashCode() ?: 0)
        result = result * 37 + (plugins?.hashCode() ?: 0)
        result = result * 37 + (chat?.hashCode() ?: 0)
        result = result * 37 + (accept_waiting_requests?.hashCode() ?: 0)
        result = result * 37 + (can_accept_production_requests?.hashCode() ?: 0)
        result = result * 37 + (can_edit_display_name?.hashCode() ?: 0)
        result = result * 37 + (can_record?.hashCode() ?: 0)
        result = result * 37 + (can_livestream?.hashCode() ?: 0)
        result = result * 37 + (can_spotlight?.hashCode() ?: 0)
        result = result * 37 + (disable_participant_audio?.hashCode() ?: 0)
        result = result * 37 + (disable_participant_screensharing?.hashCode() ?: 0)
        result = result * 37 + (disable_participant_video?.hashCode() ?: 0)
        result = result * 37 + (kick_participant?.hashCode() ?: 0)
        result = result * 37 + (pin_participant?.hashCode() ?: 0)
        result = result * 37 + (transcription_enabled?.hashCode() ?: 0)
        result = result * 37 + (waiting_room_type?.hashCode() ?: 0)
        result = result * 37 + (is_recorder?.hashCode() ?: 0)
        result = result * 37 + (recorder_type?.hashCode() ?: 0)
        result = result * 37 + (hidden_participant?.hashCode() ?: 0)
        result = result * 37 + (show_participant_list?.hashCode() ?: 0)
        result = result * 37 + (can_change_participant_permissions?.hashCode() ?: 0)
        result = result * 37 + (connected_meetings?.hashCode() ?: 0)
        result = result * 37 + (media?.hashCode() ?: 0)
        // Storing into Z lets the early return above skip this work next time. Any new setting
        // must be folded in before this store.
        Z = result
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PresetUpdates) return false
        // Compares a() first, then every setting with null-safe ==. A setting added to the class
        // must go here and into hashCode together, or equal objects could hash differently.
        return a() == other.a() &&
                polls == other.polls &&
                plugins == other.plugins &&
                chat == other.chat &&
                accept_waiting_requests == other.accept_waiting_requests &&
                can_accept_production_requests == other.can_accept_production_requests &&
                can_edit_display_name == other.can_edit_display_name &&
                can_record == other.can_record &&
                can_livestream == other.can_livestream &&
                can_spotlight == other.can_spotlight &&
                disable_participant_audio == other.disable_participant_audio &&
                disable_participant_screensharing == other.disable_participant_screensharing &&
                disable_participant_video == other.disable_participant_video &&
                kick_participant == other.kick_participant &&
                pin_participant == other.pin_participant &&
                transcription_enabled == other.transcription_enabled &&
                waiting_room_type == other.waiting_room_type &&
                is_recorder == other.is_recorder &&
                recorder_type == other.recorder_type &&
                hidden_participant == other.hidden_participant &&
                show_participant_list == other.show_participant_list &&
                can_change_participant_permissions == other.can_change_participant_permissions &&
                connected_meetings == other.connected_meetings &&
                media == other.media
    }

    override fun toString(): String = buildString {
        // Only settings that are not null are listed, in declared order. With only can_record set
        // to true, the output is PresetUpdates{can_record=true}, and with every setting null it is
        // PresetUpdates{}.
        val result = ArrayList<String>()
        if (polls != null) result += "polls=$polls"
        if (plugins != null) result += "plugins=$plugins"
        if (chat != null) result += "chat=$chat"
        if (accept_waiting_requests != null) result += "accept_waiting_requests=$accept_waiting_requests"
        if (can_accept_production_requests != null) result += "can_accept_production_requests=$can_accept_production_requests"
        if (can_edit_display_name != null) result += "can_edit_display_name=$can_edit_display_name"
        if (can_record != null) result += "can_record=$can_record"
        if (can_livestream != null) result += "can_livestream=$can_livestream"
        if (can_spotlight != null) result += "can_spotlight=$can_spotlight"
        if (disable_participant_audio != null) result += "disable_participant_audio=$disable_participant_audio"
        if (disable_participant_screensharing != null) result += "disable_participant_screensharing=$disable_participant_screensharing"
        if (disable_participant_video != null) result += "disable_participant_video=$disable_participant_video"
        if (kick_participant != null) result += "kick_participant=$kick_participant"
        if (pin_participant != null) result += "pin_participant=$pin_participant"
        if (transcription_enabled != null) result += "transcription_enabled=$transcription_enabled"
        if (waiting_room_type != null) result += "waiting_room_type=$waiting_room_type"
        if (is_recorder != null) result += "is_recorder=$is_recorder"
        if (recorder_type != null) result += "recorder_type=$recorder_type"
        if (hidden_participant != null) result += "hidden_participant=$hidden_participant"
        if (show_participant_list != null) result += "show_participant_list=$show_participant_list"
        if (can_change_participant_permissions != null) result += "can_change_participant_permissions=$can_change_participant_permissions"
        if (connected_meetings != null) result += "connected_meetings=$connected_meetings"
        if (media != null) result += "media=$media"
        // joinTo appends straight into the StringBuilder that buildString supplies, putting a
        // comma and space between entries and wrapping them in the braces.
        result.joinTo(this, ", ", "PresetUpdates{", "}")
    }

    companion object {
        /**
         * A single shared ADAPTER, built with LENGTH_DELIMITED, the PresetUpdates class, PROTO_3
         * and a null identity. Every instance passes it to k_2 through the constructor.
         */
        @JvmField
        val ADAPTER: PresetUpdatesProtoAdapter = PresetUpdatesProtoAdapter(g_2.LENGTH_DELIMITED,
            PresetUpdates::class, r_2.PROTO_3, null)
    }
}
