/*
 * Drives chat and polls on the rtkClient channel with up to three peers, a, b and c, against a
 * MeetingServer started fresh for each test. Scripts pass through Launch.withTokens and then
 * AppChannelsTest.play, and assertions look for printed lines from a given peer. The server keeps
 * uploaded attachments in its state, which the first test reads back. After each test the server
 * stops and BatchLogger's buffer is cleared.
 */
package com.mindupload.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import meetingserver.MeetingServer;
import meetingserver.Upload;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat and polls through the plugin (channel rtkClient) as MainActivity registers it, against the meeting server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatPollsPluginTest {
    /**
     * Describes the Lunch? poll that the tests create, sent whole inside each votePoll call
     * together with the chosen option.
     */
    private static final String POLL = "{\"id\": \"poll-1\", \"question\": \"Lunch?\", \"anonymous\": true, \"hideVotes\": true, "
            + "\"createdBy\": \"alice\", \"voted\": [], \"options\": [{\"text\": \"pizza\", \"count\": 0, \"votes\": []}, "
            + "{\"text\": \"sushi\", \"count\": 0, \"votes\": []}]}";
    private MeetingServer server;

    @Before
    public void start() {
        server = MeetingServer.start();
        server.useForNetwork();
    }

    @After
    public void stop() {
        server.stop();
        // BatchLogger is a Kotlin object; from Java its internal buffer is reached through
        // INSTANCE and a getter whose name carries the module suffix.
        app.log.BatchLogger.INSTANCE.getBuffer$app().clear();
    }

    private List<String> play(String... lines) throws Exception {
        // Same token handling and capture as CallMediaTest, with the list turned back into
        // varargs.
        return AppChannelsTest.play(Launch.withTokens(server, Arrays.asList(lines)).toArray(new String[0]));
    }

    /**
     * True if any line from that peer contains every part, in any order.
     */
    private static boolean printed(List<String> printed, String peer, String... parts) {
        return printed.stream().anyMatch(line -> line.startsWith("[" + peer + "]") && Arrays.stream(parts).allMatch(line::contains));
    }

    /**
     * The option is matched by its text; the count and votes sent with it are empty.
     */
    private static String vote(String option) {
        return "votePoll {\"pollMessage\": " + POLL + ", \"pollOption\": {\"text\": \"" + option + "\", \"count\": 0, \"votes\": []}}";
    }

    @Test
    public void textImageAndFileReachTheOtherPeerAndEarlierMessagesComeBackAsHistory() throws Exception {
        List<String> printed = play(
                "@b rtkClient/chat listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@a rtkClient sendTextMessage {\"message\": \"before you came\"}",
                "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
                "@b rtkClient join",
                "@a rtkClient sendImageMessage {\"filePath\": \"examples/chat_photo.png\"}",
                "@a rtkClient sendFileMessage {\"filePath\": \"examples/update.apk\"}");
        // The text sent before bob joined reaches him as history.
        assertTrue(printed(printed, "b", "onChatUpdates", "\"message\":\"before you came\""));
        assertTrue(printed(printed, "b", "onChatUpdates", "\"type\":\"IMAGE\"", "chat_photo.png"));
        // The file keeps its name and its size of 66 bytes.
        assertTrue(printed(printed, "b", "onChatUpdates", "\"type\":\"FILE\"", "\"name\":\"update.apk\"", "\"size\":66"));
        // Both files went to the stand-in's presigned locations, the image with its type.
        Upload image = server.getState().getUploads().entrySet().stream()
                .filter(it -> it.getKey().endsWith("/chat_photo.png")).findFirst().get().getValue();
        assertEquals("image/png", image.getContentType());
        // The stored bytes equal the file on disk.
        assertArrayEquals(Files.readAllBytes(Paths.get("examples/chat_photo.png")), image.getBytes());
        assertTrue(server.getState().getUploads().keySet().stream().anyMatch(it -> it.endsWith("/update.apk")));
    }

    @Test
    public void tooLongEmptyUnpermittedAndNonImageMessagesAreRefused() throws Exception {
        // Exactly 2000 characters: the new char array holds only '\0', each replaced by x.
        String limit = new String(new char[2000]).replace('\0', 'x');
        List<String> printed = play(
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@a rtkClient sendTextMessage {\"message\": \"" + limit + "\"}",
                "@a rtkClient sendTextMessage {\"message\": \"" + limit + "y\"}",
                "@a rtkClient sendTextMessage {\"message\": \"  \"}",
                "@a rtkClient sendImageMessage {\"filePath\": \"examples/update.apk\"}",
                "@c rtkClient initialize {\"authToken\": \"${token:carol:nochat}\"}",
                "@c rtkClient join",
                "@c rtkClient sendTextMessage {\"message\": \"may I?\"}");
        // 2000 characters are accepted, while one more is refused with code 4102.
        assertTrue(printed(printed, "a", "sendTextMessage -> success"));
        assertTrue(printed(printed, "a", "sendTextMessage -> error", "code=4102"));
        // A message of spaces only is refused with 4101, and an APK sent as an image with 4201.
        assertTrue(printed(printed, "a", "sendTextMessage -> error", "code=4101"));
        assertTrue(printed(printed, "a", "sendImageMessage -> error", "code=4201"));
        // carol's token carries nochat, and her message is refused with 4000.
        assertTrue(printed(printed, "c", "sendTextMessage -> error", "code=4000"));
    }

    @Test
    public void unreadableAttachmentsAreRefusedAndChatGoesOn() throws Exception {
        List<String> printed = play(
                "@a rtkClient/chat listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@a rtkClient sendFileMessage {\"filePath\": \"no/such/file.pdf\"}",
                "@a rtkClient sendImageMessage {\"filePath\": \"no/such/photo.png\"}",
                "@a rtkClient sendTextMessage {\"message\": \"still here\"}");
        // A missing file and a missing image both fail with code 4202, as ImageReadError in either
        // case.
        assertTrue(printed(printed, "a", "sendFileMessage -> error", "ImageReadError(code=4202"));
        assertTrue(printed(printed, "a", "sendImageMessage -> error", "ImageReadError(code=4202"));
        // The failures leave chat working for the next message.
        assertTrue(printed(printed, "a", "onNewChatMessage", "\"message\":\"still here\""));
    }

    @Test
    public void aPollAndBothPeersVotesReachBothPeers() throws Exception {
        List<String> printed = play(
                "@a rtkClient/poll listen",
                "@b rtkClient/poll listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
                "@b rtkClient join",
                "@a rtkClient createPoll {\"question\": \"Lunch?\", \"options\": [\"pizza\", \"sushi\"], \"anonymous\": true, \"hideVotes\": true}",
                "@b rtkClient getState",
                "@b rtkClient " + vote("sushi"),
                "@a rtkClient " + vote("pizza"));
        // bob gets the poll with its anonymous and hideVotes settings.
        assertTrue(printed(printed, "b", "onPollUpdates", "\"question\":\"Lunch?\"", "\"anonymous\":true", "\"hideVotes\":true"));
        for (String peer : new String[] {"a", "b"}) {
            // Each peer sees one vote on each option, alice's on pizza and bob's on sushi.
            assertTrue(printed(printed, peer, "onPollUpdates", "{\"count\":1,\"votes\":[{\"name\":\"alice\"", "\"text\":\"pizza\"",
                    "{\"count\":1,\"votes\":[{\"name\":\"bob\"", "\"text\":\"sushi\""));
        }
    }

    @Test
    public void pollsMadeBeforeAPeerJoinsReachItOnceAtTheJoin() throws Exception {
        List<String> printed = play(
                "@a rtkClient/poll listen",
                "@b rtkClient/poll listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@a rtkClient createPoll {\"question\": \"Lunch?\", \"options\": [\"pizza\", \"sushi\"], \"anonymous\": true, \"hideVotes\": true}",
                "@a rtkClient createPoll {\"question\": \"Tea?\", \"options\": [\"green\", \"black\"], \"anonymous\": false, \"hideVotes\": false}",
                "@a rtkClient getState",
                "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
                "@b rtkClient join",
                "@a rtkClient getState");
        // bob receives both earlier polls when he joins.
        assertTrue(printed(printed, "b", "onPollUpdates", "\"question\":\"Lunch?\"", "\"text\":\"pizza\"", "\"text\":\"sushi\"",
                "\"question\":\"Tea?\"", "\"text\":\"green\"", "\"text\":\"black\""));
        // Alice was there when the polls were made: one list per poll, none again at bob's join.
        assertEquals(2, printed.stream().filter(line -> line.startsWith("[a]") && line.contains("onPollUpdates")).count());
    }

    @Test
    public void aVoteOnAnUnknownOptionAndAPollWithoutOptionsChangeNothing() throws Exception {
        List<String> printed = play(
                "@a rtkClient/poll listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@a rtkClient createPoll {\"question\": \"Lunch?\", \"options\": [\"pizza\", \"sushi\"], \"anonymous\": true, \"hideVotes\": true}",
                "@a rtkClient " + vote("soup"),
                "@a rtkClient createPoll {\"question\": \"Dinner?\", \"options\": [], \"anonymous\": false, \"hideVotes\": false}",
                "@a rtkClient getState");
        // A vote for soup, which is not an option, still answers success.
        assertTrue(printed(printed, "a", "votePoll -> success null"));
        assertTrue(printed(printed, "a", "onNewPoll", "Lunch?"));
        // The closing quote keeps onPollUpdates lines from matching.
        assertFalse(printed(printed, "a", "onPollUpdate\""));
        // The poll with no options never appears.
        assertFalse(printed(printed, "a", "\"question\":\"Dinner?\""));
        // Creating it still answers success.
        assertTrue(printed(printed, "a", "createPoll -> success null"));
    }
}
