package com.mindupload.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.service.notification.StatusBarNotification;
import com.sun.net.httpserver.HttpServer;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartScript;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The run command: starts one MainActivity under Robolectric for each peer that the file of
 * Dart's calls (system property "calls") names, and plays the file through their engines.
 *
 * <p>The launcher also plays Android's part: it runs the services the app starts, completes
 * DownloadManager's downloads by fetching them (a file under the working folder is served on
 * loopback at ${loopback}), prints the notifications shown and picture-in-picture entered, and
 * answers the user's part on the channel "host": leaveApp, broadcast {action},
 * answerPermissions {grant} (once a request not yet answered is made), answerActivity {resultCode, uri?}, installer {status}, serverLogs (the log
 * entries the meeting server stand-in received), serverPeers (its participants' sockets and pongs),
 * dropSocket {peerId} (the stand-in drops that socket), meeting {viewType, plugins} (the run's
 * meetings' view type and the plugins offered),
 * speak {speaking, millis?} (recorded microphone frames),
 * callStats (the call-stats batches the stand-in received), refuseCallStats {count},
 * addCameras (a back and a front camera), localVideo (the frames the local video track's renderer got),
 * headset {plugged} (a wired headset plugged in or out; the device has an earpiece and a speaker),
 * platformView {id, touch?} (the platform view Dart created under the id: its type and its renderer's
 * state: set up, frames received and the last one's size; or its plugin page's URL and whether a
 * touch reached that page),
 * captureScreen {allow} (the user's answer in the screen-capture activity), consumers {until?} (the
 * consumers the peer's SFU client holds, once they are as listed in until), sfuOffer {peerId} (the SFU stand-in's data-channel request to that
 * peer, and its answer),
 * plugins {ids, viewOnly?, v1_plugins?} (the user's plugins the stand-in
 * offers, those the preset "participant" may only view, its v1_plugins flag), authorize {pluginId}
 * (the stand-in's answer to the plugin's authorization), pluginMessage {pluginId, message} (the plugin's page posts the message through its JS
 * bridge) and pluginPage {pluginId} (the messages that page was sent).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    static final String LOOPBACK = "${loopback}";
    /** The meeting server stand-in of the run, for the host line serverLogs. */
    static meetingserver.MeetingServer meetingServer;

    /** Starts the peers and plays the lines; what reaches Dart, and what the host shows, is printed. */
    public static Map<String, MainActivity> play(List<String> lines) throws Exception {
        HttpServer server = null;
        if (lines.stream().anyMatch(line -> line.contains(LOOPBACK))) {
            server = serve(Paths.get("").toAbsolutePath());
            String address = "http://127.0.0.1:" + server.getAddress().getPort();
            List<String> replaced = new ArrayList<>();
            for (String line : lines) replaced.add(line.replace(LOOPBACK, address));
            lines = replaced;
        }
        Map<String, MainActivity> activities = new LinkedHashMap<>();
        Map<String, FlutterEngine> engines = new LinkedHashMap<>();
        List<Host> hosts = new ArrayList<>();
        // The app as a device has it: installed from a downloaded file (no installer of record).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setInstallSourceInfo(RuntimeEnvironment.getApplication().getPackageName(), null, null);
        // Its audio outputs: the built-in earpiece and speaker.
        LocalAudio.outputs(RuntimeEnvironment.getApplication(), false);
        for (String peer : DartScript.peers(lines)) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            activities.put(peer, activity);
            engines.put(peer, activity.getFlutterEngine());
            Host host = new Host(peer, controller);
            hosts.add(host);
            activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().setMessageHandler("host", host);
        }
        try {
            DartScript.run(lines, engines, () -> {
                // Background work (downloads, installs) answers on the main thread: idle until quiet.
                for (int quiet = 0; quiet < 10; ) {
                    shadowOf(getMainLooper()).idle();
                    // Events still reaching Dart from background work (sockets, downloads) count as busy.
                    boolean busy = !io.flutter.embedding.engine.dart.DartMessenger.quietFor(300);
                    for (Host host : hosts) busy |= host.show();
                    if (busy || !shadowOf(getMainLooper()).isIdle()) {
                        quiet = 0;
                    } else {
                        quiet++;
                        sleep();
                    }
                }
            });
        } finally {
            if (server != null) server.stop(0);
        }
        return activities;
    }

    /** Serves the files under root on loopback. */
    static HttpServer serve(Path root) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Android's and the user's part for one peer. */
    static final class Host implements MethodChannel.MethodCallHandler {
        final String peer;
        final ActivityController<MainActivity> controller;
        final MainActivity activity;
        final Map<Integer, String> notifications = new HashMap<>();
        final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        Intent lastStarted;
        /**
         * Media: the activity last started by any peer (the peers share one process, so
         * one started from the application context may be shown by either peer).
         */
        static Intent lastStartedOnDevice;
        boolean inPictureInPicture;
        /** The permission request last answered by the host line answerPermissions. */
        ShadowActivity.PermissionsRequest answeredPermissions;

        Host(String peer, ActivityController<MainActivity> controller) {
            this.peer = peer;
            this.controller = controller;
            this.activity = controller.get();
        }

        void print(String line) {
            System.out.println("[" + peer + "] " + line);
        }

        /** Shows what changed on the device; true when something did. */
        boolean show() {
            boolean changed = false;
            ShadowActivity shadow = shadowOf(activity);
            Intent started;
            while ((started = shadow.getNextStartedActivity()) != null) {
                print("started activity " + started.toUri(0));
                lastStarted = started;
                lastStartedOnDevice = started;
                changed = true;
            }
            while ((started = shadow.getNextStartedService()) != null) {
                print("started service " + started.toUri(0));
                startService(started);
                changed = true;
            }
            Intent stopped;
            while ((stopped = shadow.getNextStoppedService()) != null) {
                print("stopped service " + stopped.getComponent().getShortClassName());
                ServiceController<? extends Service> service = services.remove(stopped.getComponent().getClassName());
                if (service != null) service.destroy();
                changed = true;
            }
            changed |= completeDownloads();
            changed |= showNotifications();
            if (activity.isInPictureInPictureMode() != inPictureInPicture) {
                inPictureInPicture = !inPictureInPicture;
                print(inPictureInPicture ? "entered picture-in-picture" : "left picture-in-picture");
                activity.onPictureInPictureModeChanged(inPictureInPicture, activity.getResources().getConfiguration());
                if (inPictureInPicture) controller.pause();
                changed = true;
            }
            return changed;
        }

        @SuppressWarnings("unchecked")
        private void startService(Intent intent) {
            try {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** DownloadManager's part: each queued download is fetched into its destination and announced. */
        private boolean completeDownloads() {
            DownloadManager manager = activity.getSystemService(DownloadManager.class);
            ShadowDownloadManager shadow = shadowOf(manager);
            List<Long> queued = new ArrayList<>();
            try (Cursor cursor = manager.query(new DownloadManager.Query())) {
                while (cursor.moveToNext()) {
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
                        queued.add(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
                    }
                }
            }
            for (long id : queued) {
                DownloadManager.Request request = shadow.getRequest(id);
                int status = fetch(shadowOf(request).getUri().toString(), new File(shadowOf(request).getDestination().getPath()))
                        ? DownloadManager.STATUS_SUCCESSFUL
                        : DownloadManager.STATUS_FAILED;
                shadowOf(request).setStatus(status);
                print("download " + id + (status == DownloadManager.STATUS_SUCCESSFUL ? " successful" : " failed"));
                activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
            return !queued.isEmpty();
        }

        private static boolean fetch(String url, File destination) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != 200) return false;
                destination.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, destination.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        private boolean showNotifications() {
            Map<Integer, String> now = new HashMap<>();
            NotificationManager manager = activity.getSystemService(NotificationManager.class);
            for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
                Notification notification = posted.getNotification();
                now.put(posted.getId(), quote(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                        + " " + quote(notification.extras.getCharSequence(Notification.EXTRA_TEXT))
                        + (notification.actions == null ? "" : " actions " + Arrays.stream(notification.actions)
                                .map(action -> String.valueOf(action.title)).toList()));
            }
            boolean changed = false;
            for (Map.Entry<Integer, String> shown : now.entrySet()) {
                if (!shown.getValue().equals(notifications.get(shown.getKey()))) {
                    print("notification " + shown.getKey() + " " + shown.getValue());
                    changed = true;
                }
            }
            for (Integer gone : notifications.keySet()) {
                if (!now.containsKey(gone)) {
                    print("notification " + gone + " removed");
                    changed = true;
                }
            }
            notifications.clear();
            notifications.putAll(now);
            return changed;
        }

        /**
         * Media: the screen-capture activity last started is created, asks the system for
         * the capture, and gets the user's answer: allowed (the projection data) or refused.
         */
        @SuppressWarnings("unchecked")
        private void captureScreen(boolean allow) {
            try {
                Intent started = lastStartedOnDevice;
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                Activity capture = Robolectric.buildActivity(type, started).setup().get();
                Intent asked = shadowOf(capture).getNextStartedActivityForResult().intent;
                shadowOf(capture).receiveResult(asked, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, allow ? new Intent("projection") : null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The user's part, asked for by the lines on the channel "host". */
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            switch (call.method) {
                case "leaveApp":
                    controller.userLeaving();
                    result.success(null);
                    break;
                case "broadcast":
                    activity.sendBroadcast(new Intent((String) call.argument("action")).setPackage(activity.getPackageName()));
                    result.success(null);
                    break;
                case "answerPermissions": {
                    // Waits (up to 30 s) for a request not yet answered, as the app may ask a moment later.
                    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                    for (long deadline = System.currentTimeMillis() + 30_000; (request == null || request == answeredPermissions)
                            && System.currentTimeMillis() < deadline; request = shadowOf(activity).getLastRequestedPermission()) {
                        shadowOf(getMainLooper()).idle();
                        sleep();
                    }
                    if (request == null || request == answeredPermissions) {
                        result.error("answerPermissions", "no permission request is waiting", null);
                        break;
                    }
                    answeredPermissions = request;
                    boolean grant = Boolean.TRUE.equals(call.argument("grant"));
                    int[] answers = new int[request.requestedPermissions.length];
                    Arrays.fill(answers, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                    if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                    else shadowOf(activity.getApplication()).denyPermissions(request.requestedPermissions);
                    // As Android's dispatch of the answer does, the activity may ask again afterwards.
                    org.robolectric.util.ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
                    result.success(Arrays.asList(request.requestedPermissions));
                    break;
                }
                case "answerActivity": {
                    // An optional "uri" is the chosen document, sent back as the result's data.
                    String uri = call.argument("uri");
                    Intent data = uri == null ? null : new Intent().setData(android.net.Uri.parse(uri));
                    shadowOf(activity).receiveResult(lastStarted, ((Number) call.argument("resultCode")).intValue(), data);
                    result.success(null);
                    break;
                }
                case "meeting": {
                    // The run's meetings become of the view type given, offering the plugins given.
                    List<String> plugins = call.argument("plugins");
                    meetingserver.WebinarKt.setUpMeetings(meetingServer, call.argument("viewType"), plugins == null ? new ArrayList<>() : plugins);
                    result.success(null);
                    break;
                }
                case "plugins": {
                    // The stand-in offers the plugins given as the user's plugins, those of viewOnly view-only
                    // to the preset "participant"; v1_plugins is its feature flag of that name.
                    List<String> viewOnly = call.argument("viewOnly");
                    meetingserver.PluginCatalogKt.offerPlugins(meetingServer, call.argument("ids"), viewOnly == null ? new ArrayList<>() : viewOnly);
                    String v1 = call.argument("v1_plugins");
                    if (v1 != null) meetingServer.getState().locked(state -> state.getFlags().put("v1_plugins", v1));
                    result.success(null);
                    break;
                }
                case "authorize":
                    // The meeting's API asks the stand-in to authorize the plugin, as loading one does.
                    result.success(PluginPage.authorize(activity, call.argument("pluginId")));
                    break;
                case "pluginMessage":
                    // The plugin's page posts the message through its JS bridge, as its web view would.
                    PluginPage.post(activity, call.argument("pluginId"), new org.json.JSONObject((Map<?, ?>) call.argument("message")).toString());
                    result.success(null);
                    break;
                case "pluginPage":
                    // The window messages the plugin's page was sent.
                    result.success(PluginPage.received(activity, call.argument("pluginId")));
                    break;
                case "serverLogs": {
                    // The log entries the meeting server stand-in has received, as "level message".
                    List<String> entries = new ArrayList<>();
                    List<Object> batches = meetingServer.getState().locked(state -> new ArrayList<Object>(state.getLogs()));
                    for (Object batch : batches) {
                        try {
                            org.json.JSONArray logs = new org.json.JSONObject(batch.toString()).getJSONArray("logs");
                            for (int i = 0; i < logs.length(); i++) {
                                org.json.JSONObject entry = logs.getJSONObject(i);
                                entries.add(entry.getString("level") + " " + entry.getString("message"));
                            }
                        } catch (org.json.JSONException e) {
                            entries.add(e.getMessage());
                        }
                    }
                    result.success(entries);
                    break;
                }
                case "dropSocket":
                    // The stand-in drops the peer's socket without a close frame, as a network failure would.
                    meetingServer.getSockets().drop(call.argument("peerId"));
                    result.success(null);
                    break;
                case "serverPeers": {
                    // Each participant the stand-in knows: its name, whether its socket is open, and its pongs.
                    List<String> peers = meetingServer.getState().locked(state -> {
                        List<String> all = new ArrayList<>();
                        for (meetingserver.Meeting meeting : state.getMeetings().values()) {
                            for (meetingserver.PeerState peer : meeting.getPeers().values()) {
                                all.add(peer.getName() + (peer.getConnected() ? " connected" : " closed") + " pongs " + peer.getPongs().get());
                            }
                        }
                        return all;
                    });
                    result.success(peers);
                    break;
                }
                case "speak": {
                    // The microphone: plays {millis} (default 1500) of 10 ms recorded frames into the
                    // local audio track, a 200 Hz tone when {speaking} is true, else silence.
                    boolean speaking = Boolean.TRUE.equals(call.argument("speaking"));
                    Number millis = call.argument("millis");
                    byte[] frame = new byte[960];
                    for (int i = 0; speaking && i < 480; i++) {
                        int sample = (int) (16384 * Math.sin(2 * Math.PI * 200 * i / 48000.0));
                        frame[2 * i] = (byte) sample;
                        frame[2 * i + 1] = (byte) (sample >> 8);
                    }
                    long end = System.currentTimeMillis() + (millis == null ? 1500 : millis.longValue());
                    while (System.currentTimeMillis() < end) {
                        vad.SampleDispatcher.INSTANCE.onWebRtcAudioRecordSamplesReady(new dorrador.org.webrtc.audio.JavaAudioDeviceModule.AudioSamples(
                                android.media.AudioFormat.ENCODING_PCM_16BIT, 1, 48000, frame));
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                    result.success(null);
                    break;
                }
                case "callStats": {
                    // The call-stats batches the stand-in received, each as the list of its events.
                    List<Object> batches = new ArrayList<>();
                    for (meetingserver.Meeting meeting : meetingServer.getState().locked(state -> new ArrayList<>(state.getMeetings().values()))) {
                        for (Object batch : meetingServer.getState().locked(state -> new ArrayList<Object>(meetingserver.CallStatsBatchesKt.getCallStatsBatches(meeting)))) {
                            List<String> events = new ArrayList<>();
                            try {
                                org.json.JSONArray entries = new org.json.JSONObject(batch.toString()).getJSONObject("payload").getJSONArray("entries");
                                for (int i = 0; i < entries.length(); i++) events.add(entries.getJSONObject(i).optString("event"));
                            } catch (org.json.JSONException e) {
                                events.add(e.getMessage());
                            }
                            batches.add(events);
                        }
                    }
                    result.success(batches);
                    break;
                }
                case "refuseCallStats":
                    meetingserver.CallStatsBatchesKt.refuseCallStats(meetingServer, ((Number) call.argument("count")).intValue());
                    result.success(null);
                    break;
                case "addCameras":
                    LocalCamera.addCameras(activity);
                    result.success(null);
                    break;
                case "localVideo":
                    result.success(LocalCamera.localVideo(activity));
                    break;
                case "headset":
                    // A wired headset plugged in ({plugged}, default true) or out, as the device and its system report it.
                    LocalAudio.headset(activity, !Boolean.FALSE.equals(call.argument("plugged")));
                    result.success(null);
                    break;
                case "platformView": {
                    // Video views: the platform view Dart created, with its video renderer's setup and frames.
                    io.flutter.plugin.platform.PlatformView view = activity.getFlutterEngine().getPlatformViewsController()
                            .getPlatformViewById(((Number) call.argument("id")).intValue());
                    Map<String, Object> shown = new LinkedHashMap<>();
                    if (view != null) {
                        shown.put("type", view.getClass().getSimpleName());
                        dorrador.org.webrtc.SurfaceViewRenderer renderer = view.getView() instanceof app.platform.VideoRenderView
                                ? ((app.platform.VideoRenderView) view.getView()).getRenderer() : null;
                        if (renderer != null) {
                            shown.put("initialized", renderer.getInitialized());
                            shown.put("frames", renderer.getFramesReceived());
                            if (renderer.getFrameSize() != null) shown.put("size", renderer.getFrameSize().toString());
                        }
                        // Plugin views: the URL the page loaded and, on {touch}, whether a touch reached the page.
                        shown.putAll(PluginPage.shown(view.getView(), Boolean.TRUE.equals(call.argument("touch"))));
                    }
                    result.success(view == null ? null : shown);
                    break;
                }
                case "captureScreen":
                    // Media: the user's answer in the screen-capture activity the app started.
                    captureScreen(!Boolean.FALSE.equals(call.argument("allow")));
                    result.success(null);
                    break;
                case "consumers":
                    // Media: the consumers the peer's SFU client holds.
                    result.success(SfuHost.consumers(activity, call.argument("until")));
                    break;
                case "sfuOffer":
                    // Media: the SFU stand-in's data-channel request to a peer, and the answer.
                    result.success(SfuHost.offer(meetingServer, call.argument("peerId")));
                    break;
                case "installer":
                    InstallerSessionShadow.finish(activity, ((Number) call.argument("status")).intValue());
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
            }
        }
    }

    /** Text as JSON, as the stand-in prints what reaches Dart. */
    static String quote(CharSequence text) {
        return text == null ? "null" : org.json.JSONObject.quote(text.toString());
    }

    /**
     * ${token:NAME} in a line is the auth token the stand-in issues to the participant NAME of one
     * meeting that the run creates (the same token for the same name throughout), ${peer:NAME} that
     * participant's peer id; ${token:NAME:PRESET} gives NAME the preset PRESET (else "host") when
     * the name first appears.
     */
    static List<String> withTokens(meetingserver.MeetingServer server, List<String> lines) {
        meetingServer = server;
        java.util.regex.Pattern placeholder = java.util.regex.Pattern.compile("\\$\\{(token|peer):([^}:]+)(?::([^}]+))?}");
        Map<String, String> tokens = new HashMap<>();
        String meetingId = null;
        List<String> replaced = new ArrayList<>();
        for (String line : lines) {
            java.util.regex.Matcher matcher = placeholder.matcher(line);
            StringBuilder out = new StringBuilder();
            while (matcher.find()) {
                if (meetingId == null) meetingId = server.createMeeting("Example meeting", "org-1").getId();
                String id = meetingId;
                String preset = matcher.group(3) == null ? "host" : matcher.group(3);
                String token = tokens.computeIfAbsent(matcher.group(2), name -> server.addParticipant(id, name, preset));
                matcher.appendReplacement(out, matcher.group(1).equals("token") ? token : server.peerOf(token).getId());
            }
            matcher.appendTail(out);
            replaced.add(out.toString());
        }
        return replaced;
    }

    @Test
    public void run() throws Exception {
        // The meeting server is the stand-in on 127.0.0.1; the network settings point at it.
        meetingserver.MeetingServer server = meetingserver.MeetingServer.start(1_000L);
        server.useForNetwork();
        try {
            play(withTokens(server, Files.readAllLines(Paths.get(System.getProperty("calls")))));
        } finally {
            server.stop();
        }
    }
}
