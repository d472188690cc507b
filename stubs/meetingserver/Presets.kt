// A stand-in for the meeting server: the presets it gives its participants.
package meetingserver

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * Presets by name: "host" may do everything, any other name is a participant who may not
 * manage others; "waiting" is held in the waiting room until a host accepts it; "nochat" may not
 * send to the public chat. Keys are those of the participant-details response.
 */
object Presets {
    fun of(name: String): JsonObject {
        val host = name == "host"
        val media = """{"can_produce": "ALLOWED"}"""
        return Json.parseToJsonElement(
            """
            {
              "id": "preset-$name", "created_at": "2024-01-01T00:00:00Z", "updated_at": "2024-01-01T00:00:00Z",
              "name": "$name",
              "permissions": {
                "accept_waiting_requests": $host, "disable_participant_audio": $host,
                "disable_participant_screensharing": $host, "disable_participant_video": $host,
                "kick_participant": $host, "pin_participant": $host, "can_record": $host,
                "waiting_room_type": "${if (name == "waiting") "ON_PRIVILEGED_USER_ENTRY" else "SKIP"}",
                "plugins": {"can_close": $host, "can_start": $host, "config": {"view": "grid", "max": 4}},
                "polls": {"can_create": true, "can_vote": true, "can_view": true},
                "media": {"video": $media, "audio": $media, "screenshare": $media},
                "chat": {"public": {"can_send": ${name != "nochat"}, "text": true, "files": true},
                         "private": {"can_send": true, "can_receive": true, "text": true, "files": true}},
                "hidden_participant": false, "show_participant_list": true, "can_edit_display_name": true,
                "can_accept_production_requests": $host, "can_livestream": $host, "is_recorder": false,
                "recorder_type": "NONE", "can_spotlight": $host, "stage_enabled": false, "stage_access": "ALLOWED"
              },
              "ui": {"designTokens": {"border_radius": "rounded", "border_width": "thin", "spacing_base": 4, "theme": "dark",
                "colors": {"brand": {"500": "#2160FD"}, "background": {"1000": "#000000"}, "danger": "#FF2D2D",
                  "text": "#EEEEEE", "text_on_brand": "#EEEEEE", "success": "#62A504", "video_bg": "#191919",
                  "warning": "#FFCD07"}}},
              "config": {"view_type": "GROUP_CALL",
                "media": {"video": {"quality": "vga", "frame_rate": 30}, "screenshare": {"quality": "hd", "frame_rate": 5}},
                "max_video_streams": {"mobile": 6, "desktop": 9}, "max_screenshare_count": 1,
                "livestream_viewer_qualities": []}
            }
            """,
        ).jsonObject
    }
}
