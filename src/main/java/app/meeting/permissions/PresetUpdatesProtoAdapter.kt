/*
 * Converts a PresetUpdates to and from its tagged binary form. j adds up what e and f will write,
 * e and f write the same pieces in opposite orders, and b rebuilds the patch from a reader. Nested
 * parts go through the ADAPTER of their own class, the two enums through their own ADAPTERs, and
 * every Boolean through n_2.f. The four methods agree only through the tag numbers, so a tag must
 * mean the same field in each of them.
 */
package app.meeting.permissions

import A.v_2
import A2.q_2
import app.room.RecorderType
import V6.a_2
import V6.g_2
import V6.m_2
import V6.n_2
import V6.p_2
import V6.r_2
import n8.d_2

/**
 * Codec for PresetUpdates. Tags 1 to 23 follow the order of PresetUpdates' fields, from polls to
 * media. Every field is optional: a null field is not written, and an absent tag decodes as null.
 */
class PresetUpdatesProtoAdapter(fieldEncoding: g_2, type: d_2, syntax: r_2, identity: Any?) :
    n_2<PresetUpdates>(fieldEncoding, type, syntax, identity) {
    /**
     * Unknown fields plus every set field. It must count what e and f write.
     */
    override fun j(value: PresetUpdates): Int {
        // Worked case: with only chat and can_record = true set and no unknown fields, the total
        // is Chat.ADAPTER.k(3, chat) plus n_2.f.k(7, true); the 21 null fields add nothing, as e
        // and f skip them too.
        var size = value.a().size
        // A tag number changed here must change in e, f and b as well, or the counted size stops
        // matching the written bytes.
        size += Polls.ADAPTER.k(1, value.polls)
        size += Plugins.ADAPTER.k(2, value.plugins)
        size += Chat.ADAPTER.k(3, value.chat)
        size += n_2.f.k(4, value.accept_waiting_requests)
        size += n_2.f.k(5, value.can_accept_production_requests)
        size += n_2.f.k(6, value.can_edit_display_name)
        size += n_2.f.k(7, value.can_record)
        size += n_2.f.k(8, value.can_livestream)
        size += n_2.f.k(9, value.can_spotlight)
        size += n_2.f.k(10, value.disable_participant_audio)
        size += n_2.f.k(11, value.disable_participant_screensharing)
        size += n_2.f.k(12, value.disable_participant_video)
        size += n_2.f.k(13, value.kick_participant)
        size += n_2.f.k(14, value.pin_participant)
        size += n_2.f.k(15, value.transcription_enabled)
        size += WaitingRoomType.ADAPTER.k(16, value.waiting_room_type)
        size += n_2.f.k(17, value.is_recorder)
        size += RecorderType.ADAPTER.k(18, value.recorder_type)
        size += n_2.f.k(19, value.hidden_participant)
        size += n_2.f.k(20, value.show_participant_list)
        size += n_2.f.k(21, value.can_change_participant_permissions)
        size += ConnectedMeetings.ADAPTER.k(22, value.connected_meetings)
        size += Media.ADAPTER.k(23, value.media)
        return size
    }

    /**
     * Fields go out in ascending tag order and each null one is left out, so a patch that sets
     * nothing writes only its unknown fields.
     */
    override fun e(writer: q_2, value: PresetUpdates) {
        Polls.ADAPTER.h(writer, 1, value.polls)
        Plugins.ADAPTER.h(writer, 2, value.plugins)
        Chat.ADAPTER.h(writer, 3, value.chat)
        n_2.f.h(writer, 4, value.accept_waiting_requests)
        n_2.f.h(writer, 5, value.can_accept_production_requests)
        n_2.f.h(writer, 6, value.can_edit_display_name)
        n_2.f.h(writer, 7, value.can_record)
        n_2.f.h(writer, 8, value.can_livestream)
        n_2.f.h(writer, 9, value.can_spotlight)
        n_2.f.h(writer, 10, value.disable_participant_audio)
        n_2.f.h(writer, 11, value.disable_participant_screensharing)
        n_2.f.h(writer, 12, value.disable_participant_video)
        n_2.f.h(writer, 13, value.kick_participant)
        n_2.f.h(writer, 14, value.pin_participant)
        n_2.f.h(writer, 15, value.transcription_enabled)
        WaitingRoomType.ADAPTER.h(writer, 16, value.waiting_room_type)
        n_2.f.h(writer, 17, value.is_recorder)
        RecorderType.ADAPTER.h(writer, 18, value.recorder_type)
        n_2.f.h(writer, 19, value.hidden_participant)
        n_2.f.h(writer, 20, value.show_participant_list)
        n_2.f.h(writer, 21, value.can_change_participant_permissions)
        ConnectedMeetings.ADAPTER.h(writer, 22, value.connected_meetings)
        Media.ADAPTER.h(writer, 23, value.media)
        // Unknown fields kept by b go out last, so a patch that is read and written again still
        // carries tags this adapter does not know.
        writer.w(value.a())
    }

    /**
     * Writes the same fields as e in exactly the reverse order: unknown fields first, then tag 23
     * down to 1.
     */
    override fun f(writer: p_2, value: PresetUpdates) {
        // A new field must sit at the mirrored position here, not simply be appended, for f to
        // stay the exact reverse of e.
        writer.d(value.a())
        Media.ADAPTER.i(writer, 23, value.media)
        ConnectedMeetings.ADAPTER.i(writer, 22, value.connected_meetings)
        n_2.f.i(writer, 21, value.can_change_participant_permissions)
        n_2.f.i(writer, 20, value.show_participant_list)
        n_2.f.i(writer, 19, value.hidden_participant)
        RecorderType.ADAPTER.i(writer, 18, value.recorder_type)
        n_2.f.i(writer, 17, value.is_recorder)
        WaitingRoomType.ADAPTER.i(writer, 16, value.waiting_room_type)
        n_2.f.i(writer, 15, value.transcription_enabled)
        n_2.f.i(writer, 14, value.pin_participant)
        n_2.f.i(writer, 13, value.kick_participant)
        n_2.f.i(writer, 12, value.disable_participant_video)
        n_2.f.i(writer, 11, value.disable_participant_screensharing)
        n_2.f.i(writer, 10, value.disable_participant_audio)
        n_2.f.i(writer, 9, value.can_spotlight)
        n_2.f.i(writer, 8, value.can_livestream)
        n_2.f.i(writer, 7, value.can_record)
        n_2.f.i(writer, 6, value.can_edit_display_name)
        n_2.f.i(writer, 5, value.can_accept_production_requests)
        n_2.f.i(writer, 4, value.accept_waiting_requests)
        Chat.ADAPTER.i(writer, 3, value.chat)
        Plugins.ADAPTER.i(writer, 2, value.plugins)
        Polls.ADAPTER.i(writer, 1, value.polls)
    }

    /**
     * Reads until tag -1. Tags that never appear leave their field null, and unrecognised tags go
     * through reader.r and come back as unknownFields.
     */
    override fun b(reader: v_2): PresetUpdates {
        // Every field starts null, so a tag missing from the input stays null in the result rather
        // than taking a default such as false.
        var polls: Polls? = null
        var plugins: Plugins? = null
        var chat: Chat? = null
        var accept_waiting_requests: Boolean? = null
        var can_accept_production_requests: Boolean? = null
        var can_edit_display_name: Boolean? = null
        var can_record: Boolean? = null
        var can_livestream: Boolean? = null
        var can_spotlight: Boolean? = null
        var disable_participant_audio: Boolean? = null
        var disable_participant_screensharing: Boolean? = null
        var disable_participant_video: Boolean? = null
        var kick_participant: Boolean? = null
        var pin_participant: Boolean? = null
        var transcription_enabled: Boolean? = null
        var waiting_room_type: WaitingRoomType? = null
        var is_recorder: Boolean? = null
        var recorder_type: RecorderType? = null
        var hidden_participant: Boolean? = null
        var show_participant_list: Boolean? = null
        var can_change_participant_permissions: Boolean? = null
        var connected_meetings: ConnectedMeetings? = null
        var media: Media? = null
        // The value reader.g() returns is kept until the loop ends and passed to reader.j, whose
        // result becomes the patch's unknownFields.
        val token = reader.g()
        while (true) {
            // The tag comes from reader.Y cast to a_2; if reader.Y is any other type, the cast
            // throws ClassCastException. A tag of -1 ends the loop.
            when (val tag = (reader.Y as a_2).g()) {
                -1 -> break
                // Each branch assigns, so a repeated tag keeps only its last value: tag 1 seen
                // twice gives the second Polls with nothing merged from the first, and tag 7 sent
                // as true then false leaves can_record false.
                1 -> polls = Polls.ADAPTER.b(reader)
                2 -> plugins = Plugins.ADAPTER.b(reader)
                3 -> chat = Chat.ADAPTER.b(reader)
                4 -> accept_waiting_requests = n_2.f.b(reader)
                5 -> can_accept_production_requests = n_2.f.b(reader)
                6 -> can_edit_display_name = n_2.f.b(reader)
                7 -> can_record = n_2.f.b(reader)
                8 -> can_livestream = n_2.f.b(reader)
                9 -> can_spotlight = n_2.f.b(reader)
                10 -> disable_participant_audio = n_2.f.b(reader)
                11 -> disable_participant_screensharing = n_2.f.b(reader)
                12 -> disable_participant_video = n_2.f.b(reader)
                13 -> kick_participant = n_2.f.b(reader)
                14 -> pin_participant = n_2.f.b(reader)
                15 -> transcription_enabled = n_2.f.b(reader)
                // An enum number that WaitingRoomType does not know is kept as a varint unknown field under
                // the same tag, and the field stays null.
                16 -> try {
                    // When ADAPTER.b throws m_2 the assignment never runs, so waiting_room_type
                    // keeps its earlier value: null, unless an earlier tag 16 decoded.
                    waiting_room_type = WaitingRoomType.ADAPTER.b(reader)
                } catch (e: m_2) {
                    // e.X is widened to Long and handed to reader.e with the same tag and
                    // g_2.VARINT. Only m_2 is caught, so any other exception thrown while decoding
                    // leaves b.
                    reader.e(tag, g_2.VARINT, e.X.toLong())
                }
                17 -> is_recorder = n_2.f.b(reader)
                // An enum number that RecorderType does not know is kept as a varint unknown field under
                // the same tag, and the field stays null.
                18 -> try {
                    // As with tag 16, a failed decode skips the assignment, so recorder_type keeps
                    // whatever an earlier tag 18 set, or null.
                    recorder_type = RecorderType.ADAPTER.b(reader)
                } catch (e: m_2) {
                    reader.e(tag, g_2.VARINT, e.X.toLong())
                }
                19 -> hidden_participant = n_2.f.b(reader)
                20 -> show_participant_list = n_2.f.b(reader)
                21 -> can_change_participant_permissions = n_2.f.b(reader)
                22 -> connected_meetings = ConnectedMeetings.ADAPTER.b(reader)
                // Any tag other than -1 and 1 to 23 goes to reader.r below, so an unrecognised tag
                // does not end the read.
                23 -> media = Media.ADAPTER.b(reader)
                else -> (reader.r(tag))
            }
        }
        // All 23 fields are passed by name, so this call must grow with any new tag.
        // reader.j(token) runs only after the loop, once every tag has been consumed.
        return PresetUpdates(
            polls = polls,
            plugins = plugins,
            chat = chat,
            accept_waiting_requests = accept_waiting_requests,
            can_accept_production_requests = can_accept_production_requests,
            can_edit_display_name = can_edit_display_name,
            can_record = can_record,
            can_livestream = can_livestream,
            can_spotlight = can_spotlight,
            disable_participant_audio = disable_participant_audio,
            disable_participant_screensharing = disable_participant_screensharing,
            disable_participant_video = disable_participant_video,
            kick_participant = kick_participant,
            pin_participant = pin_participant,
            transcription_enabled = transcription_enabled,
            waiting_room_type = waiting_room_type,
            is_recorder = is_recorder,
            recorder_type = recorder_type,
            hidden_participant = hidden_participant,
            show_participant_list = show_participant_list,
            can_change_participant_permissions = can_change_participant_permissions,
            connected_meetings = connected_meetings,
            media = media,
            unknownFields = reader.j(token)
        )
    }
}
