/*
 * Checks how SelfPermissions exposes its parts: asMap's nested maps for media, host and
 * miscellaneous, the write into the chat map, the hostControls alias, and the rule behind
 * publicChatAllowed. permissions() fixes every section except public chat, which each test passes
 * in.
 */
package app.permissions

import app.call2.PermissionStatus
import app.network.models.MediaConfig
import app.network.models.ParticipantPresetConfig
import app.network.models.VideoConfig
import app.network.models.VideoStreamConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SelfPermissionsTest {

    /**
     * The three media statuses are all different (ALLOWED, CAN_REQUEST, NOT_ALLOWED), so the map
     * test can tell which key each one lands under.
     */
    private fun permissions(publicChat: PublicChatPermissions) = SelfPermissions(
        HostPermissions(
            canAcceptWaitingRequests = true, canKick = true, canDisableAudio = false,
            canDisableVideo = false, canRecord = false, canManageStage = true,
        ),
        false,
        PluginPermissions(canClose = true, canLaunch = true, config = emptyMap()),
        PollPermissions(canCreate = true, canVote = true, canView = true),
        MediaPermissions(
            VideoPermissions(PermissionStatus.ALLOWED), PermissionStatus.CAN_REQUEST, PermissionStatus.NOT_ALLOWED,
        ),
        publicChat,
        PrivateChatPermissions(canSend = true, canSendText = true, canSendFiles = false, canReceiveMessages = true),
        MiscellaneousPermissions(
            true, false, false, RecorderType.NONE, false, true, PermissionStatus.CAN_REQUEST,
        ),
        ParticipantPresetConfig(
            "GROUP_CALL",
            MediaConfig(VideoConfig("hd", 30), VideoConfig("hd", 5)),
            VideoStreamConfig(4, 9),
            1,
        ),
    )

    @Test
    fun asMapIsWhatDartReceivesAndItsChatMapTakesTheEventsWrite() {
        val self = permissions(PublicChatPermissions(canSend = true, text = true, files = false))
        val map = self.asMap()

        // Video, audio and screenshare map to status names in the order MediaPermissions receives
        // them.
        assertEquals(
            mapOf("video" to "ALLOWED", "audio" to "CAN_REQUEST", "screenshare" to "NOT_ALLOWED"),
            map["media"],
        )
        assertEquals(true, (map["host"] as Map<*, *>)["canManageStage"])
        // stageAccess comes from the last MiscellaneousPermissions argument, CAN_REQUEST.
        assertEquals("CAN_REQUEST", (map["miscellaneous"] as Map<*, *>)["stageAccess"])
        // The permission events write canSend into the nested chat map in place.
        @Suppress("UNCHECKED_CAST")
        (map.toMutableMap()["chat"] as MutableMap<String, Any?>)["canSend"] = self.chat.canSend
        // hostControls is the same instance as host, not a copy.
        assertSame(self.host, self.hostControls)
    }

    @Test
    fun publicChatNeedsTheSendRightAndSomeContent() {
        // canSend false blocks public chat even with text and files allowed.
        assertFalse(permissions(PublicChatPermissions(canSend = false, text = true, files = true)).chat.publicChatAllowed)
        // With canSend true but neither text nor files allowed, public chat is still off.
        assertFalse(permissions(PublicChatPermissions(canSend = true, text = false, files = false)).chat.publicChatAllowed)
        // Files alone is enough content once canSend is true.
        assertTrue(permissions(PublicChatPermissions(canSend = true, text = false, files = true)).chat.publicChatAllowed)
    }
}
