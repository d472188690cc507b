/*
 * Runs two peers, a and b, against a MeetingServer started fresh for each test, by playing
 * scripted channel lines through AppChannelsTest.play and then searching the printed lines. Most
 * scripts come from play, which puts a shared setup before the test's own lines. That setup
 * declares the meeting's plugins, has both peers listen on rtkClient/data and rtkClient/plugin,
 * and initializes and joins each peer in turn. The third test writes its whole script itself.
 * Assertions match a line by its peer prefix and by substrings, so they check what was printed but
 * not in what order.
 */
package com.mindupload.app;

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

/** The meeting's plugins through the plugin (channel rtkClient), two peers on the meeting server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PluginsPluginTest {
    /**
     * Assigned in start and released in stop, so each test gets its own server and no meeting
     * state carries over between tests.
     */
    private MeetingServer server;

    @Before
    public void start() {
        server = MeetingServer.start();
        // Done in @Before, so it always happens before any line of the test is played.
        server.useForNetwork();
    }

    @After
    public void stop() {
        // @After runs even when an assertion fails, so a failing test still stops its server.
        server.stop();
    }

    /**
     * The setup puts the host plugins line first and the listen lines before initialize and join,
     * so events raised while joining have a listener to be printed through.
     */
    private List<String> play(String... lines) throws Exception {
        // The list is copied into an ArrayList because Arrays.asList is fixed-size, and addAll on
        // it would throw UnsupportedOperationException.
        List<String> all = new java.util.ArrayList<>(Arrays.asList(
                "@a host plugins {\"ids\": [\"whiteboard\"]}",
                "@a rtkClient/data listen",
                "@a rtkClient/plugin listen",
                "@b rtkClient/data listen",
                "@b rtkClient/plugin listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob}\"}",
                "@b rtkClient join"));
        all.addAll(Arrays.asList(lines));
        // Launch.withTokens gets the server together with lines that still hold ${token:...}
        // placeholders; its list becomes the array that the varargs play takes.
        return AppChannelsTest.play(Launch.withTokens(server, all).toArray(new String[0]));
    }

    /**
     * True when any line starts with "[peer]" and contains every part. For example, peer "b" with
     * parts "onPluginsUpdates" and "\"isActive\":false" matches "[b] onPluginsUpdates
     * {...\"isActive\":false...}". With no parts, any line of that peer matches, because allMatch
     * on an empty stream is true.
     */
    private static boolean printed(List<String> printed, String peer, String... parts) {
        return printed.stream().anyMatch(line -> line.startsWith("[" + peer + "]") && Arrays.stream(parts).allMatch(line::contains));
    }

    @Test
    public void pluginsAreListedAndActivationAndDeactivationReachTheOtherPeer() throws Exception {
        List<String> printed = play(
                "@a rtkClient activatePlugin {\"pluginId\": \"whiteboard\"}",
                "@a rtkClient deactivatePlugin {\"pluginId\": \"whiteboard\"}",
                "@a rtkClient activatePlugin {\"pluginId\": \"nosuchplugin\"}",
                "@a flutter/platform_views create {\"id\": 1, \"viewType\": \"rtkClient/pluginView\", \"params\": {\"id\": \"whiteboard\"}}",
                "@a host platformView {\"id\": 1}");
        // b must see whiteboard both inactive and active. No order between the two updates is
        // asserted.
        assertTrue(printed(printed, "b", "onPluginsUpdates", "\"id\":\"whiteboard\"", "\"isActive\":false"));
        // An inactive plugin's view holds no page, and is still shown.
        assertTrue(printed(printed, "a", "host platformView", "-> success"));
        assertTrue(printed(printed, "b", "onPluginsUpdates", "\"id\":\"whiteboard\"", "\"isActive\":true"));
        assertTrue(printed(printed, "b", "onPluginDeactivated", "\"id\":\"whiteboard\""));
        // An unknown plugin is not among the meeting's: nothing is asked and the reply is success.
        assertTrue(printed(printed, "a", "activatePlugin -> success null"));
        // No line of b's may mention the unknown id at all, not even in an update.
        assertFalse(printed(printed, "b", "nosuchplugin"));
    }

    @Test
    public void aPageMessageAndAStoreKeyReachTheOtherPeersPlugin() throws Exception {
        List<String> printed = play(
                "@a rtkClient activatePlugin {\"pluginId\": \"whiteboard\"}",
                "@a host pluginMessage {\"pluginId\": \"whiteboard\", \"message\": {\"type\": 131079, \"payload\": {\"stroke\": \"red\"}}}",
                "@a host pluginMessage {\"pluginId\": \"whiteboard\", \"message\": {\"type\": 131081, \"payload\": {\"store\": \"board\", \"insertKeys\": [{\"key\": \"color\", \"payload\": \"red\"}]}}}",
                "@b host pluginMessage {\"pluginId\": \"whiteboard\", \"message\": {\"type\": 131082, \"uuid\": \"s2\", \"payload\": {\"store\": \"board\", \"getKeys\": [{\"key\": \"color\"}]}}}",
                "@b host pluginMessage {\"pluginId\": \"whiteboard\", \"message\": {\"type\": 4, \"uuid\": \"p1\", \"payload\": {}}}",
                "@b host pluginMessage {\"pluginId\": \"whiteboard\", \"message\": {\"type\": 1, \"uuid\": \"t1\", \"payload\": {}}}",
                "@b host pluginPage {\"pluginId\": \"whiteboard\"}",
                "@b host pluginMessage {\"pluginId\": \"whiteboard\", \"message\": {\"type\": 6, \"payload\": {\"eventName\": \"stroke\", \"data\": {\"stroke\": \"red\"}}}}");
        // The page's messages are printed as JSON text inside a JSON string, so their quotes are
        // escaped. The Java literal "\\\"stroke\\\":\\\"red\\\"" matches the printed text
        // \"stroke\":\"red\".
        assertTrue(printed(printed, "b", "pluginPage", "131079", "\\\"stroke\\\":\\\"red\\\""));
        // b's get for the key color in store board, tagged s2, comes back carrying that key after
        // a inserted it, so a store key written by one peer is readable by the other.
        assertTrue(printed(printed, "b", "pluginPage", "131082", "\\\"uuid\\\":\\\"s2\\\"", "\\\"key\\\":\\\"color\\\""));
        assertTrue(printed(printed, "b", "pluginPage", "\\\"uuid\\\":\\\"p1\\\"", "\\\"name\\\":\\\"bob\\\"", "\\\"organizationId\\\":\\\"org-1\\\""));
        // The display title the page asks for is the meeting's title.
        assertTrue(printed(printed, "b", "pluginPage", "\\\"uuid\\\":\\\"t1\\\"", "\\\"displayTitle\\\":\\\"Example meeting\\\""));
        // The message b's own page posted with type 6 comes out on b's channel as onPluginMessage.
        assertTrue(printed(printed, "b", "onPluginMessage", "\"eventName\":\"stroke\""));
    }

    @Test
    public void aPluginsViewLoadsItsAuthorizedUrlUnderThePresetsAccessAndV1PluginsAreNotOffered() throws Exception {
        // Both peers play the same create line, each in its own app, so each gets a view with id
        // 1.
        String view = "flutter/platform_views create {\"id\": 1, \"viewType\": \"rtkClient/pluginView\", \"params\": {\"id\": \"quiz\"}}";
        // This test builds its own script because it declares other plugins, has only a listen on
        // rtkClient/data, and joins b with a token placeholder that has a third part.
        List<String> printed = AppChannelsTest.play(Launch.withTokens(server, Arrays.asList(
                "@a host plugins {\"ids\": [\"quiz\", \"kanban\"], \"viewOnly\": [\"quiz\"], \"v1_plugins\": \"kanban\"}",
                "@a rtkClient/data listen",
                "@a rtkClient initialize {\"authToken\": \"${token:alice}\"}",
                "@a rtkClient join",
                "@b rtkClient initialize {\"authToken\": \"${token:bob:participant}\"}",
                "@b rtkClient join",
                "@a rtkClient activatePlugin {\"pluginId\": \"quiz\"}",
                "@a " + view, "@a host platformView {\"id\": 1, \"touch\": true}",
                "@b " + view, "@b host platformView {\"id\": 1, \"touch\": true}",
                "@b host authorize {\"pluginId\": \"nosuchplugin\"}")).toArray(new String[0]));
        assertTrue(printed(printed, "a", "onPluginsUpdates", "\"id\":\"quiz\""));
        // kanban, named under v1_plugins, must not show up in any of a's updates.
        assertFalse(printed(printed, "a", "onPluginsUpdates", "kanban"));
        // The page's URL carries the stand-in's token for the plugin; the host's tap reaches the page,
        // the participant's (view-only) does not.
        assertTrue(printed(printed, "a", "platformView", "plugins\\/quiz?auth=", ".quiz&pluginId=quiz&backend=http%3A%2F%2F127.0.0.1", "&parent=*", "\"pageTouched\":true"));
        assertTrue(printed(printed, "b", "platformView", ".quiz&pluginId=quiz", "\"pageTouched\":false"));
        // PluginPage.authorize catches the failure and returns "refused: " plus the message as a
        // string, so the channel reply is still a success.
        assertTrue(printed(printed, "b", "authorize -> success \"refused"));
    }
}
