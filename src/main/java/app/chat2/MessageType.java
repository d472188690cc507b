/*
 * Enumerates the message kinds, each paired with an integer returned by getType: TEXT 0, IMAGE 1,
 * FILE 2.
 */
package app.chat2;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum MessageType {
    TEXT(0),
    IMAGE(1),
    FILE(2);

    /**
     * Holds the constants as an EnumEntries list built from values().
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    MessageType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }
}
