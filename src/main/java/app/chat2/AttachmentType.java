package app.chat2;

import app.bridge.EnumEntriesUtil;
import app.enums.EnumEntries;

/**
 * Has the same three constants as MessageType but no numeric code, only the ordinal.
 */
public enum AttachmentType {
    TEXT,
    IMAGE,
    FILE;

    private static final EnumEntries ENTRIES = EnumEntriesUtil.entriesOf(values());
}
