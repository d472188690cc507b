/*
 * Abstract base for plugin messages that carries one immutable integer code.
 */
package app.plugin.command;

public abstract class PluginMessage {
    public final int code;

    public PluginMessage(int code) {
        this.code = code;
    }
}
