/*
 * Continuation for PluginManager.addPlugin: on resume it stores the value in result, sets the sign
 * bit of labelBits and calls addPlugin again with null, false and itself.
 */
package app.plugin.command;

import coroutines.BaseContinuation;

public final class PluginRoomContinuation extends BaseContinuation {
    public Object result;
    public int labelBits;
    public final PluginManager host;

    public PluginRoomContinuation(PluginManager pluginManager, BaseContinuation continuation) {
        super(continuation);
        host = pluginManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        labelBits |= Integer.MIN_VALUE;
        return host.addPlugin(null, false, this);
    }
}
