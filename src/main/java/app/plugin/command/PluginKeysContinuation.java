/*
 * Continuation for the suspending PluginManager.syncPlugins call, with fields to carry the resumed
 * value, a key set and an iterator across suspensions; on resume it re-enters syncPlugins with
 * itself.
 */
package app.plugin.command;

import coroutines.BaseContinuation;

import java.util.Iterator;
import java.util.Set;

public final class PluginKeysContinuation extends BaseContinuation {
    public Object suspendValue;
    public Object result;
    public Set keys;
    public Iterator iterator;
    public int labelBits;
    public final PluginManager host;

    public PluginKeysContinuation(PluginManager pluginManager, BaseContinuation continuation) {
        super(continuation);
        host = pluginManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        suspendValue = obj;
        // Setting the sign bit of labelBits marks this continuation as resumed before control goes
        // back to syncPlugins.
        labelBits |= Integer.MIN_VALUE;
        return host.syncPlugins(this);
    }
}
