/*
 * Bridges layout listeners onto a WindowLayoutComponent, registering one ContextListener per
 * Context with the extension no matter how many listeners share it. Two maps kept under one
 * ReentrantLock hold the state: contextToListeners maps a Context to its ContextListener, and
 * listenerToContext maps each listener back to its Context so removeListener can find it from the
 * listener alone. addListener calls the extension only for the first listener of a context, and
 * removeListener unregisters once that context's listener set is empty.
 */
package window.layout;

import dispatch.CallbackExecutor;
import layoutinfo.UserPresetDesignSize;
import provider.LayoutProvider;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class ExtensionWindowLayoutProvider implements LayoutProvider {
    public final WindowLayoutComponent windowLayoutComponent;
    /**
     * Guards both maps together so they stay consistent with each other and with what is
     * registered on the extension.
     */
    public final ReentrantLock lock;
    public final LinkedHashMap contextToListeners;
    public final LinkedHashMap listenerToContext;

    public ExtensionWindowLayoutProvider(WindowLayoutComponent windowLayoutComponent) {
        this.windowLayoutComponent = windowLayoutComponent;
        lock = new ReentrantLock();
        contextToListeners = new LinkedHashMap();
        listenerToContext = new LinkedHashMap();
    }

    @Override // provider.LayoutProvider
    public void addListener(Context context, CallbackExecutor resourceLoaderExecutor, UserPresetDesignSize listener) {
        lock.lock();
        try {
            ContextListener contextListener = (ContextListener) contextToListeners.get(context);
            if (contextListener != null) {
                // The context is already registered, so the listener just joins its set and the
                // extension is not called again.
                contextListener.addListener(listener);
                listenerToContext.put(listener, context);
            }
            // contextListener is not reassigned, so exactly one of the two branches runs.
            if (contextListener == null) {
                // First listener for this context: register a new extension listener
                ContextListener contextListener2 = new ContextListener(context);
                contextToListeners.put(context, contextListener2);
                listenerToContext.put(listener, context);
                contextListener2.addListener(listener);
                // Registration with the extension happens last, after both maps and the listener
                // set are filled in.
                windowLayoutComponent.addWindowLayoutInfoListener(context, contextListener2);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override // provider.LayoutProvider
    public void removeListener(UserPresetDesignSize listener) {
        lock.lock();
        try {
            Context context = (Context) listenerToContext.get(listener);
            // A listener that was never added, or was already removed, makes this a no-op.
            if (context == null) {
                return;
            }
            ContextListener contextListener = (ContextListener) contextToListeners.get(context);
            if (contextListener == null) {
                return;
            }
            Set listeners = contextListener.listeners;
            // The ContextListener's set has its own lock, taken inside the provider lock for the
            // removal.
            ReentrantLock listenerLock = contextListener.listenerLock;
            listenerLock.lock();
            try {
                listeners.remove(listener);
            } finally {
                listenerLock.unlock();
            }
            listenerToContext.remove(listener);
            // Last listener gone: unregister from the extension
            if (listeners.isEmpty()) {
                contextToListeners.remove(context);
                windowLayoutComponent.removeWindowLayoutInfoListener(contextListener);
            }
        } finally {
            lock.unlock();
        }
    }
}
