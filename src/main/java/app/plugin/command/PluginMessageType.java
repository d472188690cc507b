/*
 * Lists the plugin socket message kinds and gives each a wire id of 2 * 65536 plus its code, so
 * GET_PLUGINS is 131072 and STORE_DELETE is 131084; PluginSocketMessageHandler matches incoming
 * types against getId().
 */
package app.plugin.command;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PluginMessageType {
    GET_PLUGINS(0),
    ADD_PLUGIN(1),
    ENABLE_PLUGIN_FOR_ROOM(2),
    DISABLE_PLUGIN_FOR_PEERS(3),
    ENABLE_PLUGIN_FOR_PEERS(4),
    DISABLE_PLUGIN_FOR_ROOM(5),
    REMOVE_PLUGIN(6),
    CUSTOM_PLUGIN_EVENT_TO_ROOM(7),
    CUSTOM_PLUGIN_EVENT_TO_PEERS(8),
    STORE_INSERT_KEYS(9),
    STORE_GET_KEYS(10),
    STORE_DELETE_KEYS(11),
    STORE_DELETE(12);
    
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int base = 2;
    private final int id;

    private PluginMessageType(int i) {
        // Wire id: base (2) shifted into the upper 16 bits plus the ordinal code
        this.id = (65536 * 2) + i;
    }

    public final int getId() {
        return this.id;
    }
}
