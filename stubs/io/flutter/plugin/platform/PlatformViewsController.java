// Stand-in for the Flutter embedding's PlatformViewsController (not on Maven Central): keeps the
// registered view factories and answers Dart's channel "flutter/platform_views": create {id,
// viewType, params} makes the view with its type's factory (the params go through the factory's
// codec, as Dart's encoding and the factory's decoding), dispose {id} disposes it. Messages pass
// as objects in the stand-in, so Dart's params are the decoded values.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements MethodChannel.MethodCallHandler {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private final PlatformViewRegistry registry = (type, factory) -> {
        synchronized (factories) {
            if (factories.containsKey(type)) return false;
            factories.put(type, factory);
            return true;
        }
    };
    private Context context;

    public void attach(Context context, BinaryMessenger messenger) {
        this.context = context;
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler(this);
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** The view Dart created under the id, or null. */
    public synchronized PlatformView getPlatformViewById(int viewId) {
        return views.get(viewId);
    }

    @Override
    public void onMethodCall(io.flutter.plugin.common.MethodCall call, MethodChannel.Result result) {
        int id = ((Number) call.argument("id")).intValue();
        switch (call.method) {
            case "create": {
                String type = call.argument("viewType");
                PlatformViewFactory factory;
                synchronized (factories) {
                    factory = factories.get(type);
                }
                if (factory == null) {
                    result.error("error", "Trying to create a platform view of unregistered type: " + type, null);
                    return;
                }
                synchronized (this) {
                    if (views.containsKey(id)) {
                        result.error("error", "Trying to create an already created platform view, view id: " + id, null);
                        return;
                    }
                }
                Object params = call.argument("params");
                MessageCodec<Object> codec = factory.getCreateArgsCodec();
                if (params != null && codec != null) params = codec.decodeMessage(codec.encodeMessage(params));
                PlatformView view = factory.create(context, id, params);
                synchronized (this) {
                    views.put(id, view);
                }
                result.success(null);
                break;
            }
            case "dispose": {
                PlatformView view;
                synchronized (this) {
                    view = views.remove(id);
                }
                if (view == null) {
                    result.error("error", "Trying to dispose a platform view with unknown id: " + id, null);
                    return;
                }
                view.dispose();
                result.success(null);
                break;
            }
            default:
                result.notImplemented();
        }
    }
}
