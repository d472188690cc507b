/*
 * Plays multi-peer runs of the rtkClient channel and its event channels against a MeetingServer
 * started for each test, and checks the printed lines. Each peer is named by its @ letter, listens
 * on the event channels it needs before it initializes, and initializes before it joins. printed
 * only asks whether some line of a peer holds all the given parts. Order is therefore checked only
 * where a test compares indexOf results, and counts use stream filters where an event must come a
 * set number of times.
 */
package com.mindupload.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import meetingserver.MeetingServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The meeting SDK's plugin (channel rtkClient) as MainActivity registers it, against the meeting server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeetingPluginTest {
    /**
     * A fresh server for each test; it is the network for that test's run and is stopped after it.
     */
    private MeetingServer server;

    @Before
    public void start() {
        server = MeetingServer.start();
        server.useForNetwork();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The lines go through Launch.withTokens with this server before they are played, and the
     * printed lines come back one per element.
     */
    private List<String> play(String... lines) throws Exception {
        return AppChannelsTest.play(Launch.withTokens(server, Arrays.asList(lines)).toArray(new String[0]));
    }

    /**
     * True when any line starts with [peer] and contains every part, in any order within the line
     * and anywhere in the run.
     */
    private static boolean printed(List<String> printed, String peer, String... parts) {
        return printed.stream().anyMatch(line -> line.startsWith("[" + peer + "]") && Arrays.stream(parts).allMatch(line::contains));
    }

    @Test
    public void initializeJoinAPeersJoinAndLeaveReachDart() throws Exception {
        // Carol first initializes with a token the server cannot accept, then with a real one.
        // Alice and bob then meet, bob leaves and alice releases, and both come back in the other
        // order for a second round.
        List<String> printed = play(
                "@c rtkClient/client listen",
                "@c rtkClient initialize {\"authToken\": \"not-a-token\"}",
                "@c rtkClient initialize {\"authToken\": \"${token:carol}\"}",
                "@c rtkClient join",
                "@a rtkClient/client listen",
                "@a rtkClient/participant listen",
                "@b rtkClient/client listen",
                "@a rtkClient/data listen",
                "@b rtkClient/data listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
                "@b rtkClient join",
                "@b rtkClient leave",
                "@a rtkClient release",
                "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
                "@b rtkClient join",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join");
        // The bad token gives both an onMeetingInitFailed event with code 1000 and an error answer
        // to initialize.
        assertTrue(printed(printed, "c", "onMeetingInitFailed", "\"code\":1000"));
        assertTrue(printed(printed, "c", "initialize -> error"));
        // A failed initialize can be tried again.
        assertTrue(printed(printed, "c", "join -> success"));
        // The failed attempt sends no init-completed event, so carol's completes exactly once.
        assertEquals(1, printed.stream().filter(line -> line.startsWith("[c]") && line.contains("onMeetingInitCompleted")).count());
        assertTrue(printed(printed, "a", "onMeetingInitCompleted"));
        assertTrue(printed(printed, "a", "join -> success"));
        assertTrue(printed(printed, "a", "onMeetingRoomJoinCompleted"));
        // Bob's join once in each meeting, the second time with bob there before alice.
        assertEquals(2, printed.stream().filter(line -> line.startsWith("[a]") && line.contains("onParticipantJoin") && line.contains("\"name\":\"bob\"")).count());
        assertTrue(printed(printed, "b", "onMeetingRoomLeaveCompleted"));
        assertTrue(printed(printed, "a", "release -> success"));
        // Initialized and joined again after the leave or the release: each event once more.
        for (String event : new String[] {"onMeetingInitCompleted", "onMeetingRoomJoinCompleted", "\"connected\"", "onMetaUpdate"}) {
            assertEquals("a " + event, 2, printed.stream().filter(line -> line.startsWith("[a]") && line.contains(event)).count());
            assertEquals("b " + event, 2, printed.stream().filter(line -> line.startsWith("[b]") && line.contains(event)).count());
        }
    }

    @Test
    public void selfChangesAndHostControlsReachTheirPeers() throws Exception {
        // Both peers listen on mediaState and participant. After the join alice renames herself,
        // turns audio and video on, pins and mutes bob, broadcasts, and finally kicks bob, whose
        // state is then read.
        List<String> printed = play(
                "@a rtkClient/mediaState listen",
                "@a rtkClient/participant listen",
                "@b rtkClient/mediaState listen",
                "@b rtkClient/participant listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
                "@b rtkClient join",
                "@a rtkClient setName {\"name\": \"Alice\"}",
                "@a rtkClient enableSelfAudio",
                "@a rtkClient enableSelfVideo",
                "@a rtkClient pinParticipant {\"participantId\": \"${peer:bob}\"}",
                "@a rtkClient disableParticipantAudio {\"participantId\": \"${peer:bob}\"}",
                "@a rtkClient broadcastMessage {\"type\": \"hello\", \"payload\": {\"n\": 1}}",
                "@a rtkClient kickParticipant {\"participantId\": \"${peer:bob}\"}",
                "@b rtkClient getState");
        // The rename and the audio change show together in alice's own mediaState.
        assertTrue(printed(printed, "a", "mediaState event", "\"name\":\"Alice\"", "\"audioEnabled\":true"));
        // The local video reaches the SFU stand-in as a producer, and the other peer hears it.
        assertTrue(printed(printed, "b", "onVideoUpdate", "\"name\":\"alice\"", "\"isEnabled\":true"));
        // Alice's pin of bob shows in bob's own mediaState and as a participant event on alice's
        // side.
        assertTrue(printed(printed, "b", "mediaState event", "\"isPinned\":true"));
        assertTrue(printed(printed, "a", "onParticipantPinned", "\"name\":\"bob\""));
        assertTrue(printed(printed, "b", "onNewBroadcastMessage", "\"type\":\"hello\"", "\"n\":1"));
        // The kick removes bob, so his later getState reads left.
        assertTrue(printed(printed, "b", "onRemovedFromMeeting"));
        assertTrue(printed(printed, "b", "getState -> success \"left\""));
    }

    @Test
    public void aHostMuteOfEveryoneReachesTheOtherPeers() throws Exception {
        // Gina joins first and mutes everyone; hal turns his microphone on before that, so his
        // audio-off update comes from gina's mute.
        List<String> printed = play(
                "@h rtkClient/mediaState listen",
                "@g rtkClient initialize {\"authToken\": \"${token:gina}\"}",
                "@g rtkClient join",
                "@h rtkClient initialize {\"authToken\": \"${token:hal}\"}",
                "@h rtkClient join",
                "@h rtkClient enableSelfAudio",
                "@g rtkClient disableAllAudio");
        assertTrue(printed(printed, "h", "onAudioUpdate", "\"isEnabled\":false"));
    }

    @Test
    public void endingTheMeetingRemovesTheOtherPeers() throws Exception {
        // After gina ends the meeting, kim hears both the removal and the end, and his state then
        // reads ended rather than left.
        List<String> printed = play(
                "@k rtkClient/mediaState listen",
                "@k rtkClient/client listen",
                "@g rtkClient initialize {\"authToken\": \"${token:gina}\"}",
                "@g rtkClient join",
                "@k rtkClient initialize {\"authToken\": \"${token:kim}\"}",
                "@k rtkClient join",
                "@g rtkClient endMeeting",
                "@k rtkClient getState");
        assertTrue(printed(printed, "k", "onRemovedFromMeeting"));
        assertTrue(printed(printed, "k", "onMeetingEnded"));
        assertTrue(printed(printed, "k", "getState -> success \"ended\""));
    }

    @Test
    public void chatPollsRecordingAndTheSyncedTabReachBothPeers() throws Exception {
        // Alice listens on recording and data, bob on client, chat, poll and recording. Alice
        // sends a chat message and a poll, starts and stops recording, and syncs a tab that bob
        // then reads.
        List<String> printed = play(
                "@a rtkClient/recording listen",
                "@a rtkClient/data listen",
                "@b rtkClient/client listen",
                "@b rtkClient/chat listen",
                "@b rtkClient/poll listen",
                "@b rtkClient/recording listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
                "@b rtkClient join",
                "@a rtkClient sendTextMessage {\"message\": \"hello bob\"}",
                "@a rtkClient createPoll {\"question\": \"Lunch?\", \"options\": [\"yes\", \"no\"], \"anonymous\": false, \"hideVotes\": false}",
                "@a rtkClient startRecording",
                "@a rtkClient stopRecording",
                "@a rtkClient syncTab {\"id\": \"whiteboard\", \"type\": \"PLUGIN\"}",
                "@b rtkClient getActiveTab");
        assertTrue(printed(printed, "b", "onNewChatMessage", "\"message\":\"hello bob\""));
        assertTrue(printed(printed, "b", "onNewPoll", "\"question\":\"Lunch?\""));
        // Alice hears recording start, and bob hears the state return to idle after stopRecording.
        assertTrue(printed(printed, "a", "onRecordingStateChanged", "\"newState\":{\"state\":\"recording\"}"));
        assertTrue(printed(printed, "b", "onRecordingStateChanged", "\"newState\":{\"state\":\"idle\"}"));
        assertTrue(printed(printed, "b", "getActiveTab -> success", "\"id\":\"whiteboard\""));
        // Bob hears the synced tab; alice's data channel heard the meta at init.
        assertTrue(printed(printed, "b", "onActiveTabUpdate", "\"id\":\"whiteboard\""));
        assertTrue(printed(printed, "a", "onMetaUpdate", "\"roomName\":\"meeting-1\"", "\"roomType\":\"GROUP_CALL\""));
    }

    @Test
    public void theMeetingsTitleReachesTheMetadataAndTheMetaUpdateOfBothPeers() throws Exception {
        // The meeting is made here with a title, and the tokens from addParticipant go straight
        // into the lines, with alice as host and bob as participant.
        String meetingId = server.createMeeting("Quarterly review", "org-1").getId();
        String alice = server.addParticipant(meetingId, "alice", "host");
        String bob = server.addParticipant(meetingId, "bob", "participant");
        List<String> printed = play(
                "@a rtkClient/data listen",
                "@b rtkClient/data listen",
                "@a rtkClient initialize {\"authToken\": \"" + alice + "\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"" + bob + "\"}",
                "@b rtkClient join",
                "@a rtkClient getMeetingMetadata",
                "@b rtkClient getMeetingMetadata");
        // The start field differs by path: null in the onMetaUpdate event but an empty string in
        // the getMeetingMetadata answer, for both peers.
        for (String peer : new String[] {"a", "b"}) {
            assertTrue(printed(printed, peer, "onMetaUpdate", "\"meetingTitle\":\"Quarterly review\"", "\"meetingStartedTimestamp\":null"));
            assertTrue(printed(printed, peer, "getMeetingMetadata -> success", "\"meetingTitle\":\"Quarterly review\"", "\"meetingStartedTimestamp\":\"\""));
        }
    }

    @Test
    public void theSocketReconnectsAfterTheStandInDropsIt() throws Exception {
        // The server drops alice's socket on a host line; after that she reads her state and
        // broadcasts, and the server's peer list is read.
        List<String> printed = play(
                "@a rtkClient/client listen",
                "@b rtkClient/participant listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
                "@b rtkClient join",
                "@a host dropSocket {\"peerId\": \"${peer:alice}\"}",
                "@a rtkClient getState",
                "@a rtkClient broadcastMessage {\"type\": \"after-reconnect\", \"payload\": {}}",
                "@a host serverPeers");
        // Bob getting the broadcast sent after the drop shows that alice's socket carries messages
        // again.
        assertTrue(printed(printed, "b", "onNewBroadcastMessage", "after-reconnect"));
        assertTrue(printed(printed, "a", "serverPeers -> success", "alice connected"));
        // Alice's client channel hears the drop and the reconnection.
        assertTrue(printed(printed, "a", "onSocketConnectionUpdate", "\"socketState\":\"reconnecting\""));
        assertTrue(printed(printed, "a", "onSocketConnectionUpdate", "\"reconnected\":true", "\"socketState\":\"connected\""));
    }

    @Test
    public void initializeWithMediaOnGoesOnOnceThePermissionDialogIsAnswered() throws Exception {
        // enableAudio at initialize brings the permission dialog, answered by the host line before
        // the join: dave grants and erin refuses.
        List<String> printed = play(
                "@d rtkClient/mediaState listen",
                "@e rtkClient/mediaState listen",
                "@d rtkClient initialize {\"authToken\": \"${token:dave}\", \"enableAudio\": true}",
                "@d host answerPermissions {\"grant\": true}",
                "@d rtkClient join",
                "@e rtkClient initialize {\"authToken\": \"${token:erin}\", \"enableAudio\": true}",
                "@e host answerPermissions {\"grant\": false}",
                "@e rtkClient join");
        assertTrue(printed(printed, "d", "mediaState event", "onAudioUpdate", "\"isEnabled\":true"));
        assertTrue(printed(printed, "d", "join -> success"));
        assertTrue(printed(printed, "e", "join -> success"));
        // Erin's refused microphone never turns on at any point in the run.
        assertFalse(printed(printed, "e", "onAudioUpdate", "\"isEnabled\":true"));
        // Erin's refused microphone is told after the join completes; dave granted, and no camera was asked for.
        assertTrue(printed.indexOf("[e] rtkClient/mediaState event {\"args\":null,\"name\":\"onMeetingRoomJoinedWithoutMicPermission\"}")
                > printed.indexOf("[e] rtkClient join -> success null"));
        assertFalse(printed(printed, "d", "JoinedWithout"));
        assertFalse(printed(printed, "e", "onMeetingRoomJoinedWithoutCameraPermission"));
    }

    @Test
    public void aParticipantsChangesReachTheParticipantUpdateListener() throws Exception {
        // Dave listens on participantUpdate and mediaState, erin on mediaState. Dave pins erin,
        // unpins, pins her again, and erin then leaves.
        List<String> printed = play(
                "@d rtkClient/participantUpdate listen",
                "@d rtkClient/mediaState listen",
                "@e rtkClient/mediaState listen",
                "@d rtkClient initialize {\"authToken\": \"${token:dave}\"}",
                "@d rtkClient join",
                "@e rtkClient initialize {\"authToken\": \"${token:erin}\"}",
                "@e rtkClient join",
                "@e rtkClient enableSelfVideo",
                "@d rtkClient pinParticipant {\"participantId\": \"${peer:erin}\"}",
                "@d rtkClient unpinParticipant",
                "@d rtkClient pinParticipant {\"participantId\": \"${peer:erin}\"}",
                "@e rtkClient leave");
        assertTrue(printed(printed, "d", "participantUpdate event", "\"name\":\"erin\"", "onVideoUpdate", "\"isEnabled\":true"));
        // Unpinned by the unpin, and again when the pinned peer leaves.
        assertEquals(2, printed.stream().filter(line -> line.startsWith("[d] rtkClient/participantUpdate") && line.endsWith("\"name\":\"onUnpinned\"}")).count());
        assertTrue(printed(printed, "d", "participantUpdate event", "\"name\":\"onPinned\""));
        // The second pin, made after the unpin, still succeeds.
        assertTrue(printed(printed, "d", "pinParticipant -> success"));
        // The pinned peer's own mediaState hears its pin and unpin; the pinning peer's does not.
        assertTrue(printed(printed, "e", "mediaState event", "\"name\":\"onPinned\""));
        assertTrue(printed(printed, "e", "mediaState event", "\"name\":\"onUnpinned\""));
        assertFalse(printed(printed, "d", "mediaState event", "\"name\":\"onPinned\""));
    }

    @Test
    public void aPeerJoinsWithItsMicrophoneOffUntilItTurnsItOn() throws Exception {
        // Bob joins without enabling audio and turns it on once afterwards.
        List<String> printed = play(
                "@a rtkClient/participant listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
                "@b rtkClient join",
                "@b rtkClient enableSelfAudio");
        assertTrue(printed(printed, "a", "onParticipantJoin", "\"name\":\"bob\"", "\"audioEnabled\":false"));
        // Exactly one audio-on update for bob, so his join itself brings none.
        assertEquals(1, printed.stream().filter(line -> line.startsWith("[a]") && line.contains("onAudioUpdate") && line.contains("\"name\":\"bob\"") && line.contains("\"isEnabled\":true")).count());
    }

    @Test
    public void theRoomsSelectedPeersPutTheLatestSpeakerFirstInTheGrid() throws Exception {
        // Three peers join, with alice listening on participant; carol turns her microphone on,
        // and her host speak lines set speaking true and then false, each with millis 1000.
        List<String> printed = play(
                "@a rtkClient/participant listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
                "@b rtkClient join",
                "@c rtkClient initialize {\"authToken\": \"${token:carol}\"}",
                "@c rtkClient join",
                "@c rtkClient enableSelfAudio",
                "@c host speak {\"speaking\": true, \"millis\": 1000}",
                "@c host speak {\"speaking\": false, \"millis\": 1000}");
        // The regex needs carol's name before bob's within a single onActiveParticipantsChanged
        // line, which puts the latest speaker at the front of the list.
        assertTrue(printed.stream().anyMatch(line -> line.startsWith("[a]") && line.contains("onActiveParticipantsChanged")
                && line.matches(".*\"name\":\"carol\".*\"name\":\"bob\".*")));
    }
}
