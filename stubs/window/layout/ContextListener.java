// Stand-in for androidx.window's MulticastConsumer (Android-only library): one extension listener
// per context that hands each layout to every listener of that context, and replays the last one
// to a listener added later.
package window.layout;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import layoutinfo.LayoutInfo;
import layoutinfo.UserPresetDesignSize;

public final class ContextListener implements Consumer<WindowLayoutInfo> {
    public final Context context;
    public final ReentrantLock listenerLock = new ReentrantLock();
    public final Set listeners = new LinkedHashSet();
    public LayoutInfo lastKnownValue;

    public ContextListener(Context context) {
        this.context = context;
    }

    @Override
    public void accept(WindowLayoutInfo value) {
        listenerLock.lock();
        try {
            lastKnownValue = new LayoutInfo(value.getDisplayFeatures());
            for (Object listener : listeners) {
                ((UserPresetDesignSize) listener).accept(lastKnownValue);
            }
        } finally {
            listenerLock.unlock();
        }
    }

    public void addListener(UserPresetDesignSize listener) {
        listenerLock.lock();
        try {
            if (lastKnownValue != null) {
                listener.accept(lastKnownValue);
            }
            listeners.add(listener);
        } finally {
            listenerLock.unlock();
        }
    }
}
