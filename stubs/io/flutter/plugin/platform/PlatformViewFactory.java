// Stand-in for the Flutter embedding's PlatformViewFactory (not on Maven Central): makes the
// platform view of one view type from its creation arguments, decoded with the factory's codec.
// a(Context, Object) is create under its short name; the view id is not passed on.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    private final MessageCodec<Object> createArgsCodec;

    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
        this.createArgsCodec = createArgsCodec;
    }

    public abstract PlatformView a(Context context, Object args);

    public PlatformView create(Context context, int viewId, Object args) {
        return a(context, args);
    }

    public final MessageCodec<Object> getCreateArgsCodec() {
        return createArgsCodec;
    }
}
