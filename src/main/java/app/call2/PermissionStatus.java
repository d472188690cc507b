/*
 * Three permission states: allowed, not allowed, or one that can still be requested.
 */
package app.call2;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum PermissionStatus {
   ALLOWED,
   NOT_ALLOWED,
   CAN_REQUEST;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
