/*
 * Tests stage access and livestreaming for several peers against a MeetingServer started fresh for
 * each test, playing each test's complete script through AppChannelsTest.play. Every script begins
 * by setting the meeting's viewType with host meeting, then registers listeners, initializes and
 * joins the peers, and then issues stage or livestream calls. Assertions look for substrings in
 * lines of one peer, and the joined output serves as the failure message. The last test also waits
 * on the other peer's SFU consumers through host consumers.
 */
package com.mindupload.app;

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

/** Stage requests and the livestream through the plugin (channel rtkClient), against the meeting server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StageLivestreamPluginTest {
    /**
     * Assigned in start and stopped in stop, so no meeting state is shared between tests.
     */
    private MeetingServer server;

    @Before
    public void start() {
        server = MeetingServer.start();
        // Done in @Before, so it always precedes the first played line.
        server.useForNetwork();
    }

    @After
    public void stop() {
        // Runs even after a failed assertion, so the server is always released.
        server.stop();
    }

    /**
     * Lines pass through unchanged apart from Launch.withTokens, so each test supplies its whole
     * script.
     */
    private List<String> play(String... lines) throws Exception {
        return AppChannelsTest.play(Launch.withTokens(server, Arrays.asList(lines)).toArray(new String[0]));
    }

    /**
     * True when a line starts with "[peer]" and contains every part. It does not check the order
     * of lines.
     */
    private static boolean printed(List<String> printed, String peer, String... parts) {
        return printed.stream().anyMatch(line -> line.startsWith("[" + peer + "]") && Arrays.stream(parts).allMatch(line::contains));
    }

    @Test
    public void aStageRequestReachesTheHostWhoDeniesGrantsAndKicks() throws Exception {
        List<String> printed = play(
                "@a host meeting {\"viewType\": \"WEBINAR\"}",
                "@a rtkClient/stage listen",
                "@b rtkClient/stage listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob:requester}\"}",
                "@b rtkClient join",
                "@b rtkClient requestStageAccess",
                "@a rtkClient denyAccess {\"peerIds\": [\"${peer:bob}\"]}",
                "@b rtkClient requestStageAccess",
                "@a rtkClient grantAccess {\"peerIds\": [\"${peer:bob}\"]}",
                "@b rtkClient joinStage",
                "@a rtkClient kickFromStage {\"participantIds\": [\"${peer:bob}\"]}");
        // Joining the lines with newlines gives each assertion a readable message listing
        // everything printed.
        String all = String.join("\n", printed);
        // b's request reaches a as an updated request list with REQUESTED_TO_JOIN_STAGE.
        assertTrue(all, printed(printed, "a", "onStageAccessRequestsUpdated", "\"stageStatus\":\"REQUESTED_TO_JOIN_STAGE\""));
        assertTrue(all, printed(printed, "b", "onStageAccessRequestRejected"));
        assertTrue(all, printed(printed, "b", "onStageAccessRequestAccepted"));
        assertTrue(all, printed(printed, "a", "onPeerStageStatusUpdated", "\"newStatus\":\"ACCEPTED_TO_JOIN_STAGE\""));
        // The two transitions are asserted separately: ACCEPTED_TO_JOIN_STAGE to ON_STAGE after
        // joinStage, and ON_STAGE to OFF_STAGE after the kick. Their order is not checked.
        assertTrue(all, printed(printed, "b", "onStageStatusUpdated", "\"oldStatus\":\"ACCEPTED_TO_JOIN_STAGE\"", "\"newStatus\":\"ON_STAGE\""));
        assertTrue(all, printed(printed, "b", "onStageStatusUpdated", "\"oldStatus\":\"ON_STAGE\"", "\"newStatus\":\"OFF_STAGE\""));
        assertTrue(all, printed(printed, "a", "onPeerStageStatusUpdated", "\"oldStatus\":\"ON_STAGE\"", "\"newStatus\":\"OFF_STAGE\""));
    }

    @Test
    public void theHostsRequestListFollowsACancelAndAGrantAndALateHostSeesTheWaitingPeer() throws Exception {
        // h registers its listener before it has initialized, and it joins last, after b has asked
        // for the stage a second time.
        List<String> printed = play(
                "@a host meeting {\"viewType\": \"WEBINAR\"}",
                "@a rtkClient/stage listen",
                "@h rtkClient/stage listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob:requester}\"}",
                "@b rtkClient join",
                "@f rtkClient initialize {\"authToken\": \"${token:frank:requester}\"}",
                "@f rtkClient join",
                "@b rtkClient requestStageAccess",
                "@f rtkClient requestStageAccess",
                "@b rtkClient cancelRequestAccess",
                "@a rtkClient grantAccess {\"peerIds\": [\"${peer:frank}\"]}",
                "@b rtkClient requestStageAccess",
                "@h rtkClient initialize {\"authToken\": \"${token:henry:host}\"}",
                "@h rtkClient join");
        String all = String.join("\n", printed);
        // alice's lists in order: after bob's cancel frank alone, after the grant none.
        List<String> lists = printed.stream().filter(line -> line.startsWith("[a]") && line.contains("onStageAccessRequestsUpdated")).collect(Collectors.toList());
        // This finds the first list naming frank but not bob, which follows bob's cancel. If no
        // such list exists, orElse(null) makes indexOf return -1, and the next assertion fails.
        // For example, lists [bob], [bob, frank], [frank], [] give 2.
        int cancelled = lists.indexOf(lists.stream().filter(line -> line.contains("\"name\":\"frank\"") && !line.contains("\"name\":\"bob\"")).findFirst().orElse(null));
        assertTrue(all, cancelled >= 0);
        // The grant must empty the list at or after that point. Searching from cancelled keeps any
        // empty list printed before the cancel from counting.
        assertTrue(all, lists.subList(cancelled, lists.size()).stream().anyMatch(line -> line.contains("\"accessRequests\":[]")));
        // h joins after bob's second request and must see bob among the waiting peers.
        assertTrue(all, printed(printed, "h", "onStageAccessRequestsUpdated", "\"name\":\"bob\""));
    }

    @Test
    public void theLivestreamStartsAndStopsForBothPeersAndTheViewerCountFollows() throws Exception {
        List<String> printed = play(
                "@a host meeting {\"viewType\": \"LIVESTREAM\"}",
                "@a rtkClient/livestream listen",
                "@b rtkClient/livestream listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob:participant}\"}",
                "@b rtkClient join",
                "@a rtkClient startLivestream",
                "@a rtkClient stopLivestream",
                "@b rtkClient leave",
                "@a host serverLogs");
        String all = String.join("\n", printed);
        // a sees starting and b sees streaming. Each peer is checked only on the state named for
        // it.
        assertTrue(all, printed(printed, "a", "onLivestreamStateChanged", "\"newState\":{\"state\":\"starting\"}"));
        assertTrue(all, printed(printed, "b", "onLivestreamStateChanged", "\"newState\":{\"state\":\"streaming\"}"));
        assertTrue(all, printed(printed, "a", "onLivestreamStateChanged", "\"oldState\":{\"state\":\"stopping\"}", "\"newState\":{\"state\":\"idle\"}"));
        assertTrue(all, printed(printed, "b", "onLivestreamStateChanged", "\"oldState\":{\"state\":\"streaming\"}", "\"newState\":{\"state\":\"idle\"}"));
        // The count of 2 while both peers are in and the count of 1 after b leaves are checked as
        // separate lines, with no order between them.
        assertTrue(all, printed(printed, "a", "onViewerCountUpdated", "\"count\":2"));
        assertTrue(all, printed(printed, "a", "onViewerCountUpdated", "\"count\":1"));
    }

    @Test
    public void leavingALivestreamsStageLeavesTheSfuCallAndItsConsumersClose() throws Exception {
        // host consumers with until polls b's SFU consumers, for up to 15 seconds, until the
        // listing equals the given list. That holds the script until a's audio is live at b, and
        // later until it is gone.
        List<String> printed = play(
                "@a host meeting {\"viewType\": \"LIVESTREAM\"}",
                "@a rtkClient/mediaState listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob:participant}\"}",
                "@b rtkClient join",
                "@a rtkClient joinStage",
                "@a rtkClient enableSelfAudio",
                "@b host consumers {\"until\": [\"audio live\"]}",
                "@a rtkClient leaveStage",
                "@b host consumers {\"until\": []}");
        String all = String.join("\n", printed);
        assertTrue(all, printed(printed, "b", "consumers -> success [\"audio live\"]"));
        // An empty listing means that after leaveStage every consumer b held for a's audio is
        // gone. If the wait times out, the listing left over is printed and this assertion fails.
        assertTrue(all, printed(printed, "b", "consumers -> success []"));
        // Leaving the stage also turns a's own audio off, as reported on a's mediaState listener.
        assertTrue(all, printed(printed, "a", "onAudioUpdate", "\"isEnabled\":false"));
    }
}
