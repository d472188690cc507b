/*
 * Drives scripted multi-peer sessions through the plugin's rtkClient channels and checks the lines
 * each peer prints for stage and waiting-room flows. Each test writes "@peer channel method args"
 * lines. play passes them with the running server to Launch.withTokens and runs the result through
 * AppChannelsTest.play. printed then searches the returned output for a line tagged with a peer
 * that holds every given fragment. A fresh server is started and made the network target before
 * each test and stopped after it, so no meeting state carries between tests.
 */
package com.mindupload.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import meetingserver.MeetingServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stage and the waiting room through the plugin (channel rtkClient), in a webinar of the meeting server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StageWaitlistPluginTest {
    /**
     * Assigned in start and stopped in stop for each test; play hands it to Launch.withTokens for
     * every script.
     */
    private MeetingServer server;

    @Before
    public void start() {
        server = MeetingServer.start();
        // Set up before any script runs, since every test's peers initialize and join during play.
        server.useForNetwork();
    }

    @After
    public void stop() {
        // JUnit runs @After methods after a failing test too, so the server is stopped either way.
        server.stop();
    }

    private List<String> play(String... lines) throws Exception {
        // The ${token:...} and ${peer:...} lines are passed through Launch.withTokens with this
        // server before playing, and the list is turned into the array AppChannelsTest.play takes
        // as varargs.
        return AppChannelsTest.play(Launch.withTokens(server, Arrays.asList(lines)).toArray(new String[0]));
    }

    private static boolean printed(List<String> printed, String peer, String... parts) {
        // The peer prefix and every fragment must be on one line. For peer b with
        // onStageStatusUpdated and the ACCEPTED status, a "[b] ... onStageStatusUpdated ...
        // ACCEPTED_TO_JOIN_STAGE" line passes, but the two fragments on separate lines do not.
        // With no fragments, any line of that peer matches.
        return printed.stream().anyMatch(line -> line.startsWith("[" + peer + "]") && Arrays.stream(parts).allMatch(line::contains));
    }

    @Test
    public void stageJoinAndLeaveReachBothPeersAndAViewerIsRefused() throws Exception {
        // The webinar view type is set before anyone joins. a and b listen on the stage channel
        // before joining so their events are printed. a uses a plain token, b a participant token
        // and c a viewer token.
        List<String> printed = play(
                "@a host meeting {\"viewType\": \"WEBINAR\"}",
                "@a rtkClient/stage listen",
                "@b rtkClient/stage listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob:participant}\"}",
                "@b rtkClient join",
                "@b rtkClient requestStageAccess",
                "@a rtkClient joinStage",
                "@a rtkClient leaveStage",
                "@c rtkClient initialize {\"authToken\": \"${token:carol:viewer}\"}",
                "@c rtkClient join",
                "@c rtkClient requestStageAccess",
                "@a host serverLogs");
        assertTrue(printed(printed, "b", "onStageStatusUpdated", "\"newStatus\":\"ACCEPTED_TO_JOIN_STAGE\""));
        assertTrue(printed(printed, "a", "onStageStatusUpdated", "\"newStatus\":\"ON_STAGE\""));
        assertTrue(printed(printed, "b", "onPeerStageStatusUpdated", "\"newStatus\":\"ON_STAGE\""));
        // Both fragments on one line pin the leave transition itself, from ON_STAGE to OFF_STAGE.
        assertTrue(printed(printed, "a", "onStageStatusUpdated", "\"oldStatus\":\"ON_STAGE\"", "\"newStatus\":\"OFF_STAGE\""));
        // The viewer's refused request is checked in the server log, fetched by the last script
        // line, rather than through an event on a peer.
        assertTrue(printed(printed, "a", "serverLogs", "DorraDorStage.requestAccess::permission denied"));
    }

    @Test
    public void aStageRequestReachesTheHostAsANewRequestButNotAParticipant() throws Exception {
        List<String> printed = play(
                "@a host meeting {\"viewType\": \"WEBINAR\"}",
                "@a rtkClient/stage listen",
                "@c rtkClient/stage listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@c rtkClient initialize {\"authToken\": \"${token:carol:participant}\"}",
                "@c rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob:requester}\"}",
                "@b rtkClient join",
                "@b rtkClient requestStageAccess");
        assertTrue(printed(printed, "a", "onNewStageAccessRequest", "\"name\":\"bob\"", "REQUESTED_TO_JOIN_STAGE"));
        assertTrue(printed(printed, "c", "onPeerStageStatusUpdated", "\"name\":\"bob\""));
        // c still sees bob's status change as a peer update, but not the request event that
        // reached the host.
        assertFalse(printed(printed, "c", "onNewStageAccessRequest"));
    }

    @Test
    public void theHostAcceptsOneWaitingPeerAndRejectsAnother() throws Exception {
        // a listens on the waiting-room channel before joining. dave and erin join with waiting
        // tokens, and a answers each by the id from ${peer:...}.
        List<String> printed = play(
                "@a rtkClient/waitingRoom listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@d rtkClient initialize {\"authToken\": \"${token:dave:waiting}\"}",
                "@d rtkClient join",
                "@e rtkClient initialize {\"authToken\": \"${token:erin:waiting}\"}",
                "@e rtkClient join",
                "@a rtkClient acceptWaitingRequest {\"participantId\": \"${peer:dave}\"}",
                "@a rtkClient rejectWaitingRequest {\"participantId\": \"${peer:erin}\"}");
        // The whole output is the failure message, so a miss shows every printed line.
        assertTrue(String.join("\n", printed), printed(printed, "a", "onWaitListParticipantJoined", "\"name\":\"dave\""));
        assertTrue(printed(printed, "a", "onWaitListParticipantAccepted", "\"name\":\"dave\""));
        assertTrue(printed(printed, "a", "onWaitListParticipantRejected", "\"name\":\"erin\""));
    }

    @Test
    public void heldPeersHearTheyWaitAndTheHostsAnswerAndTheAcceptedOneJoins() throws Exception {
        List<String> printed = play(
                "@d rtkClient/mediaState listen",
                "@d rtkClient/client listen",
                "@e rtkClient/mediaState listen",
                "@a rtkClient/participant listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@d rtkClient initialize {\"authToken\": \"${token:dave:waiting}\"}",
                "@d rtkClient join",
                "@d rtkClient getState",
                "@e rtkClient initialize {\"authToken\": \"${token:erin:waiting}\"}",
                "@e rtkClient join",
                "@a rtkClient acceptWaitingRequest {\"participantId\": \"${peer:dave}\"}",
                "@a rtkClient rejectWaitingRequest {\"participantId\": \"${peer:erin}\"}",
                "@d rtkClient getState");
        // statuses lists each waitlist status a peer printed in order, so this checks the sequence
        // and that no other update arrived.
        assertEquals(Arrays.asList("waiting", "accepted"), statuses(printed, "d"));
        assertEquals(Arrays.asList("waiting", "rejected"), statuses(printed, "e"));
        // dave's first getState, taken while he is held, still reports init.
        assertTrue(printed(printed, "d", "getState -> success \"init\""));
        // The host's participant list holds the held peers; once accepted, dave joins: his client hears
        // it, alice sees him, and his one join call is answered once.
        assertTrue(printed(printed, "a", "\"waitlisted\":[{", "\"name\":\"erin\""));
        assertTrue(printed(printed, "d", "onMeetingRoomJoinCompleted"));
        assertTrue(printed(printed, "a", "onParticipantJoin", "\"name\":\"dave\""));
        assertTrue(printed(printed, "d", "getState -> success \"joined\""));
        // Only dave's join reply lines are counted. There is exactly one, even though his join
        // completes only after the host accepts him.
        assertEquals(1, printed.stream().filter(line -> line.startsWith("[d] rtkClient join ->")).count());
    }

    private static List<String> statuses(List<String> printed, String peer) {
        // Keeps the peer's onWaitListStatusUpdate lines and reduces each to the captured word,
        // e.g. a line holding "waitlistStatus":"waiting" becomes waiting. A line without that
        // field comes through whole, since replaceAll then matches nothing.
        return printed.stream().filter(line -> line.startsWith("[" + peer + "]") && line.contains("onWaitListStatusUpdate"))
                .map(line -> line.replaceAll(".*\"waitlistStatus\":\"(\\w+)\".*", "$1")).collect(Collectors.toList());
    }
}
