// Stand-in for the Dart side of the Flutter app: reads Dart's calls from a text file, one a line
// ("[@peer] channel method [JSON arguments]"; blank lines and lines starting with # are skipped),
// and delivers each to the handler registered on that peer's engine.
package io.flutter.embedding.engine.dart;

import io.flutter.embedding.engine.FlutterEngine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class DartScript {
    private DartScript() {
    }

    /** The peers the lines name, in order of first use; a line without a name is peer "a". */
    public static List<String> peers(List<String> lines) {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String line : lines) {
            String[] call = parse(line);
            if (call != null) names.add(call[0]);
        }
        return new ArrayList<>(names);
    }

    /**
     * Delivers each line to its peer's engine; idle runs after each so that replies arrive. As Dart
     * awaits a call, the next line waits for its reply (up to 30 s), except when the next line is
     * the same peer's "host" line: that is the user's answer the call may be waiting for.
     */
    public static void run(List<String> lines, Map<String, FlutterEngine> engines, Runnable idle) throws JSONException {
        for (Map.Entry<String, FlutterEngine> peer : engines.entrySet()) {
            messenger(peer.getValue()).peer = peer.getKey();
        }
        List<String[]> calls = new ArrayList<>();
        for (String line : lines) {
            String[] call = parse(line);
            if (call != null) calls.add(call);
        }
        for (int i = 0; i < calls.size(); i++) {
            String[] call = calls.get(i);
            Object arguments = call[3].isEmpty() ? null : value(new JSONTokener(call[3]).nextValue());
            DartMessenger.Reply reply = messenger(engines.get(call[0])).deliver(call[1], call[2], arguments);
            idle.run();
            String[] next = i + 1 < calls.size() ? calls.get(i + 1) : null;
            boolean answeredByHost = next != null && next[0].equals(call[0]) && next[1].equals("host");
            for (long deadline = System.currentTimeMillis() + 30_000; !answeredByHost && !reply.done()
                    && System.currentTimeMillis() < deadline; ) {
                idle.run();
            }
        }
    }

    private static DartMessenger messenger(FlutterEngine engine) {
        return (DartMessenger) engine.getDartExecutor().getBinaryMessenger();
    }

    /** Splits a line into peer, channel, method and the JSON text; null for no call. */
    private static String[] parse(String line) {
        String rest = line.trim();
        if (rest.isEmpty() || rest.startsWith("#")) return null;
        String peer = "a";
        if (rest.startsWith("@")) {
            String[] named = rest.substring(1).split("\\s+", 2);
            peer = named[0];
            rest = named.length > 1 ? named[1] : "";
        }
        String[] parts = rest.split("\\s+", 3);
        if (parts.length < 2) throw new IllegalArgumentException("Expected: [@peer] channel method [JSON]: " + line);
        return new String[] {peer, parts[0], parts[1], parts.length > 2 ? parts[2] : ""};
    }

    /** JSON as the standard message codec hands it to Android: maps, lists, strings, numbers, booleans. */
    private static Object value(Object json) throws JSONException {
        if (json == JSONObject.NULL) return null;
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, value(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(value(array.get(i)));
            return list;
        }
        return json;
    }

    /** A value as JSON text, for printing what reaches Dart. */
    static String json(Object value) {
        if (value == null) return "null";
        if (value instanceof String) return JSONObject.quote((String) value);
        return String.valueOf(JSONObject.wrap(value));
    }
}
