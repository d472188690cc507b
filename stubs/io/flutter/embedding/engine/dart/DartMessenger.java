// Stand-in for the Flutter engine (not on Maven Central): the messenger of one engine. It keeps
// the handler of each channel, delivers Dart's calls to them and prints every reply, call and
// event that reaches Dart, each line under the peer's name.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public final class DartMessenger implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();
    /** The peer's name that starts each printed line. */
    public String peer = "a";

    @Override
    public synchronized void setMessageHandler(String channel, Object handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, String method, Object arguments, MethodChannel.Result callback) {
        print(channel + (method == null ? " event " : " call " + method + " ") + DartScript.json(arguments));
        if (callback != null) callback.success(null);
    }

    /** Delivers one call from Dart to the handler of its channel; the reply tells when it came. */
    public Reply deliver(String channel, String method, Object arguments) {
        Object handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        Reply reply = new Reply(channel + " " + method);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            try {
                ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), reply);
            } catch (RuntimeException e) {
                // As Flutter's channel does, an exception thrown by the handler becomes an error reply.
                reply.error("error", e.getMessage(), null);
            }
        } else if (handler instanceof EventChannel.StreamHandler && "listen".equals(method)) {
            ((EventChannel.StreamHandler) handler).onListen(arguments, new Sink(channel));
            reply.success(null);
        } else if (handler instanceof EventChannel.StreamHandler && "cancel".equals(method)) {
            ((EventChannel.StreamHandler) handler).onCancel(arguments);
            reply.success(null);
        } else {
            reply.error("MissingPluginException", "No implementation found for method " + method + " on channel " + channel, null);
        }
        return reply;
    }

    /** When anything last went to Dart, on any peer's messenger. */
    private static volatile long lastPrinted;

    /** True when nothing has gone to Dart for [millis]: a burst of events from background work is over. */
    public static boolean quietFor(long millis) {
        return System.currentTimeMillis() - lastPrinted >= millis;
    }

    void print(String line) {
        lastPrinted = System.currentTimeMillis();
        synchronized (System.out) {
            System.out.println("[" + peer + "] " + line);
            System.out.flush();
        }
    }

    /** Prints the reply to one call; a second reply fails, as in Flutter. */
    public final class Reply implements MethodChannel.Result {
        private final String call;
        private boolean done;

        Reply(String call) {
            this.call = call;
        }

        public synchronized boolean done() {
            return done;
        }

        private synchronized void answer(String text) {
            if (done) throw new IllegalStateException("Reply already submitted");
            done = true;
            print(call + " -> " + text);
        }

        @Override
        public void success(Object result) {
            answer("success " + DartScript.json(result));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answer("error " + errorCode + " " + DartScript.json(errorMessage) + " " + DartScript.json(errorDetails));
        }

        @Override
        public void notImplemented() {
            answer("notImplemented");
        }
    }

    private final class Sink implements EventChannel.EventSink {
        private final String channel;

        Sink(String channel) {
            this.channel = channel;
        }

        @Override
        public void success(Object event) {
            send(channel, null, event, null);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            print(channel + " event error " + errorCode + " " + DartScript.json(errorMessage) + " " + DartScript.json(errorDetails));
        }

        @Override
        public void endOfStream() {
            print(channel + " endOfStream");
        }
    }
}
