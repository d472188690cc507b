package app.chat2;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/**
 * Has the same three constants as MessageType but no numeric code, only the ordinal.
 */
public enum AttachmentType {
    TEXT,
    IMAGE,
    FILE;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
