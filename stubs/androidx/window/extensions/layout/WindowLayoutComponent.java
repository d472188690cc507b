// Stand-in for the window extension's WindowLayoutComponent (provided by the device maker at run
// time): reports each context's window layout to its listeners.
package androidx.window.extensions.layout;

import android.content.Context;

import java.util.function.Consumer;

public interface WindowLayoutComponent {
    void addWindowLayoutInfoListener(Context context, Consumer<WindowLayoutInfo> consumer);

    void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer);
}
