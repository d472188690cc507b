/*
 * Round-trips the REST response models through JSON shaped as the server sends it. check decodes
 * with the lenient api instance and requires the re-encoded JSON to equal the input exactly. It
 * requires strict Json to reject an extra key and the lenient one to drop it. It then deletes each
 * required key in turn and expects MissingFieldException to name that key, and finally returns the
 * decoded value so tests can assert on fields. The large user fixture is reused: tests pick nested
 * objects from it with the JsonElement get operator and run check on each level. Beyond the round
 * trip, tests pin custom encodings: the "lat,lng" location, enum wire names, alternative
 * waiting-room names, a default access control, and config values of any JSON shape.
 */
package app.network.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The REST response models, decoded from JSON of the server's shape with the HTTP client's Json
 * (unknown keys ignored) and encoded back to the same JSON; strict Json rejects an unknown key,
 * and leaving out any required key gives MissingFieldException naming it.
 */
class NetworkModelsJsonTest {
    private val api = Json { ignoreUnknownKeys = true } // as MeetingApiClient configures it

    /**
     * Only works on JSON objects at the top level, since it adds and removes keys through
     * jsonObject.
     */
    private fun <T> check(serializer: KSerializer<T>, json: JsonElement): T {
        val value = api.decodeFromJsonElement(serializer, json)
        // The serializer's serial name is the assertion message, so a failure says which model
        // broke. Equality is exact, so every fixture key must be written back and no extra key may
        // appear.
        assertEquals(serializer.descriptor.serialName, json, api.encodeToJsonElement(serializer, value))
        val obj = json.jsonObject
        // The default Json does not ignore unknown keys, so decoding this must throw and name the
        // extra key. The lenient instance drops it instead, and re-encoding gives the original
        // JSON back.
        val withUnknown = JsonObject(obj + ("zz_unknown" to Json.parseToJsonElement("1")))
        val e = assertThrows(SerializationException::class.java) { Json.decodeFromJsonElement(serializer, withUnknown) }
        assertTrue(e.message, "zz_unknown" in e.message!!)
        assertEquals(json, api.encodeToJsonElement(serializer, api.decodeFromJsonElement(serializer, withUnknown)))
        val d = serializer.descriptor
        // Walks the descriptor's elements by index, skipping optional ones since leaving those out
        // is allowed.
        for (i in 0 until d.elementsCount) {
            if (d.isElementOptional(i)) continue
            val name = d.getElementName(i)
            val missing = assertThrows(MissingFieldException::class.java) {
                // obj - name copies the object without that one key, so only that key is missing.
                api.decodeFromJsonElement(serializer, JsonObject(obj - name))
            }
            // The message names the model and the field, showing which required field went
            // unreported.
            assertTrue("${d.serialName}: $name", name in missing.missingFields)
        }
        return value
    }

    /**
     * Lets tests write json["data"]["preset"]. getValue throws on an absent key and jsonObject
     * throws on a non-object, which is why array items are reached through an explicit cast.
     */
    private operator fun JsonElement.get(key: String): JsonElement = jsonObject.getValue(key)

    /**
     * Keys and values must match what the encoders write, since check compares the round trip key
     * for key. For example, can_spotlight is an explicit null that must come back as null.
     */
    private val user = Json.parseToJsonElement(
        """{"success":true,"data":{
          "participant":{"id":"p1","name":"Ann","customParticipantId":"c1","organizationId":"o1"},
          "preset":{"id":"pr1","created_at":"2024-01-01","updated_at":"2024-01-02","name":"host",
            "permissions":{"accept_waiting_requests":true,"disable_participant_audio":false,
              "disable_participant_screensharing":false,"disable_participant_video":false,"kick_participant":true,
              "pin_participant":true,"can_record":true,"waiting_room_type":"SKIP",
              "plugins":{"can_close":true,"can_start":false,"config":{}},
              "polls":{"can_create":true,"can_vote":true,"can_view":false},
              "media":{"video":{"can_produce":"ALLOWED"},"audio":{"can_produce":"ALLOWED"},"screenshare":{"can_produce":"NOT_ALLOWED"}},
              "chat":{"public":{"can_send":true,"text":true,"files":false},"private":{"can_send":true,"can_receive":true,"text":true,"files":true}},
              "hidden_participant":false,"show_participant_list":true,"can_edit_display_name":true,
              "can_accept_production_requests":false,"can_livestream":false,"recorder_type":"NONE","can_spotlight":null},
            "ui":{"designTokens":{"border_radius":"extra-rounded","border_width":"thin","spacing_base":4,"theme":"dark",
              "colors":{"brand":{"500":"#2160FD"},"background":{"1000":"#080808"},"danger":"#FF2D2D","text":"#EEEEEE",
                "text_on_brand":"#FFFFFF","success":"#62A504","video_bg":"#191919","warning":"#FFCD07"}}},
            "config":{"view_type":"GROUP_CALL","media":{"video":{"quality":"hd","frame_rate":30},
              "screenshare":{"quality":"vga","frame_rate":5}},"max_video_streams":{"mobile":6,"desktop":9},
              "max_screenshare_count":1}},
          "meeting":{"title":"Standup"},"socket":{"base_uri":"wss://socket.example"}}}"""
    )

    @Test
    fun participantDetailsAndMeetingData() {
        // The wrapper's data is nullable, hence the !!.
        val wrapper = check(UserDataWrapperSerializer, user)
        assertEquals("Standup", wrapper.data!!.meeting.title)
        // Each nested level is checked with its own serializer, so the missing-key pass runs over
        // that level's required fields too.
        val data = user["data"]
        check(UserDetailsResponseSerializer, data)
        check(ParticipantDataSerializer, data["participant"])
        check(MeetingDataSerializer, data["meeting"])
        check(SocketData.serializer(), data["socket"])
        // The IP details: location travels as "lat,lng"; text that is not two numbers reads as 0,0.
        val ip = Json.parseToJsonElement("""{"city":"Pune","loc":"12.5,77.25","ip":"1.2.3.4"}""")
        // "12.5,77.25" splits into latitude 12.5 and longitude 77.25, so the longitude read here
        // is the second number.
        assertEquals(77.25f, check(IpDetailsResponsePayloadSerializer, ip).location!!.longitude)
        // Decoded directly rather than through check, since this input has only a loc key.
        val bad = api.decodeFromString(IpDetailsResponsePayloadSerializer, """{"loc":"nowhere"}""")
        // Text that is not two numbers becomes 0,0, written back as "0.0,0.0". city and ip are
        // absent from the input and stay absent from the output.
        assertEquals("""{"loc":"0.0,0.0"}""", api.encodeToString(IpDetailsResponsePayloadSerializer, bad))
    }

    @Test
    fun presetsAndPermissions() {
        val preset = user["data"]["preset"]
        check(ParticipantPresetSerializer, preset)
        check(ParticipantPresetPermissionSerializer, preset["permissions"])
        check(ParticipantMediaPresetSerializer, preset["permissions"]["media"])
        check(ParticipantPresetConfigSerializer, preset["config"])
        // Design tokens use the enums' wire names, not their constant names.
        val tokens = check(UserPresetUISerializer, preset["ui"]).designTokens
        assertEquals(BorderRadiusType.EXTRA_ROUNDED, tokens.borderRadius)
        assertEquals(BorderWidthType.THIN, tokens.borderWidth)
        check(UserPresetDesignTokenSerializer, preset["ui"]["designTokens"])
        // The constant name is rejected where the wire name is expected.
        assertThrows(SerializationException::class.java) {
            api.decodeFromString(BorderRadiusTypeSerializer, "\"EXTRA_ROUNDED\"")
        }
        // The privileged-entry waiting room accepts both alternative names and writes its own.
        @Suppress("UNCHECKED_CAST")
        val waiting = WaitingRoomType.Companion.serializer() as KSerializer<WaitingRoomType>
        // Both spellings decode to ON_PRIVILEGED_USER_ENTRY.
        for (name in listOf("SKIP_ON_PRIVILEGED_USER_ENTRY", "ON_PRIVILEGED_USER_ENTRY")) {
            assertEquals(WaitingRoomType.ON_PRIVILEGED_USER_ENTRY, api.decodeFromString(waiting, "\"$name\""))
        }
        // Encoding writes SKIP_ON_ACCEPT as itself and ON_PRIVILEGED_USER_ENTRY in its short form.
        assertEquals("\"SKIP_ON_ACCEPT\"", api.encodeToString(waiting, WaitingRoomType.SKIP_ON_ACCEPT))
        assertEquals("\"ON_PRIVILEGED_USER_ENTRY\"", api.encodeToString(waiting, WaitingRoomType.ON_PRIVILEGED_USER_ENTRY))
    }

    @Test
    fun plugins() {
        // The plugin permission fixture has an empty config object, which must come back as {}.
        check(ParticipantPluginPresetSerializer, user["data"]["preset"]["permissions"]["plugins"])
        val list = Json.parseToJsonElement(
            """{"data":{"plugins":[{"baseURL":"https://w.example","createdAt":"c","description":"d","id":"w1",
            "name":"Whiteboard","organizationId":"o1","picture":"p","private":false,"published":true,
            "staggered":false,"tags":["draw"],"type":"WEB","updatedAt":"u"}]}}"""
        )
        // The list holds one plugin, so single() both reads its name and asserts there is exactly
        // one.
        assertEquals("Whiteboard", check(MultiplePluginResponseSerializer, list).data.plugins.single().name)
        // The array item is reached by casting to JsonArray, since the get operator only works on
        // objects.
        check(PluginDataResponse.serializer(), list["data"]["plugins"].let { (it as kotlinx.serialization.json.JsonArray)[0] })
        check(PluginAuthResponseSerializer, Json.parseToJsonElement("""{"data":{"token":"t"}}"""))
        check(PluginAuthorizationModelSerializer, Json.parseToJsonElement("""{"meetingId":"r","peerId":"p"}"""))
        // An absent access_control reads as full access.
        assertEquals("FULL_ACCESS", api.decodeFromString(PluginConfigSerializer, "{}").accessControl)
        // Config values of any JSON shape go through the API's contextual serializer for Any.
        val config = Json.parseToJsonElement(
            """{"can_close":true,"can_start":false,"config":{"room":"r1","size":3,"tags":["a"],"nested":{"on":true}}}"""
        )
        // Decoded with NetworkJson.json, not api, because api is configured with no serializers
        // module while these values need the contextual serializer for Any.
        val preset = network.NetworkJson.json.decodeFromJsonElement(ParticipantPluginPresetSerializer, config)
        // A nested JSON object comes back as a Kotlin map, so {"on":true} reads as mapOf("on" to
        // true).
        assertEquals(mapOf("on" to true), preset.config["nested"])
        // Re-encoding must rebuild the same JSON, numbers, lists and nested objects included.
        assertEquals(config, network.NetworkJson.json.encodeToJsonElement(ParticipantPluginPresetSerializer, preset))
    }

    @Test
    fun recordings() {
        // Each recording model here has a single field; the round trip and the missing-key pass
        // still apply.
        check(RecordingResponseWrapperSerializer, Json.parseToJsonElement("""{"data":{"id":"rec1"}}"""))
        check(StartRecordingModelSerializer, Json.parseToJsonElement("""{"meeting_id":"m1"}"""))
        check(StopRecordingModelSerializer, Json.parseToJsonElement("""{"action":"stop"}"""))
        check(PresignedUrlResponseSerializer, Json.parseToJsonElement("""{"data":{"putLocation":"https://put","getLocation":"https://get"}}"""))
    }

    @Test
    fun livestreams() {
        val active = Json.parseToJsonElement(
            """{"data":{"playback_url":"https://play","status":"LIVE","stream_key":"k","ingest_server":"rtmp://in"}}"""
        )
        // ingest_server on the wire is read as ingestionServer.
        assertEquals("rtmp://in", check(ActiveLivestreamResponseSerializer, active).data.ingestionServer)
        check(StartLivestreamResponseSerializer, Json.parseToJsonElement("""{"data":{"playback_url":"https://play","status":"INVOKED"}}"""))
        check(StopLivestreamResponseSerializer, Json.parseToJsonElement("""{"data":{"message":"stopped"}}"""))
        // With no data key, the livestream stop response decodes with null data.
        assertEquals(null, api.decodeFromString(StopLivestreamResponseSerializer, "{}").data)
    }

    @Test
    fun iceServers() {
        val ice = Json.parseToJsonElement(
            """{"iceServers":[{"url":"turn:t.example:3478","username":"u","credential":"c","credentialType":"password"},
            {"url":"stun:s.example:19302"}]}"""
        )
        // A TURN server with credentials and a STUN server with only a url. The credential fields
        // can therefore be absent, and they stay absent after re-encoding.
        assertEquals(2, check(IceServersWrapperSerializer, ice).iceServers.size)
        // The first, full entry is checked on its own, so the missing-key pass runs over the ICE
        // server's own fields.
        check(IceServerDataSerializer, (ice["iceServers"] as kotlinx.serialization.json.JsonArray)[0])
    }

    @Test
    fun chatAndPollPresets() {
        val permissions = user["data"]["preset"]["permissions"]
        // Chat and poll permissions are checked at each level of the shared fixture.
        check(ParticipantChatPresetSerializer, permissions["chat"])
        check(PublicChatPresetSerializer, permissions["chat"]["public"])
        check(PrivateChatPresetSerializer, permissions["chat"]["private"])
        check(ParticipantPollPresetSerializer, permissions["polls"])
    }
}
