package app.plugin.command;

import coroutines.BaseContinuation;

/**
 * Resumes removePlugin. Setting the sign bit of labelBits marks the call as a resumption, not a
 * fresh start.
 */
public final class PluginsLoadContinuation extends BaseContinuation {
    public Object result;
    public int labelBits;
    public final PluginManager host;

    public PluginsLoadContinuation(PluginManager pluginManager, BaseContinuation continuation) {
        super(continuation);
        host = pluginManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        labelBits |= Integer.MIN_VALUE;
        return host.removePlugin(null, this);
    }
}
