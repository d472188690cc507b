package app.plugin.command;

import coroutines.BaseContinuation;

/**
 * Resumes fetchActivePlugins. The sign bit set in labelBits tells the callee it is resuming a
 * suspended call.
 */
public final class PluginsUpdateContinuation extends BaseContinuation {
    public Object result;
    public int labelBits;
    public final PluginApi host;

    public PluginsUpdateContinuation(PluginApi pluginApi, BaseContinuation continuation) {
        super(continuation);
        host = pluginApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        labelBits |= Integer.MIN_VALUE;
        return host.fetchActivePlugins(this);
    }
}
