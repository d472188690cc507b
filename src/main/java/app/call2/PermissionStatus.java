package app.call2;

import app.bridge.EnumUtilsKt;
import app.enums.EnumEntries;

public enum PermissionStatus {
   ALLOWED,
   NOT_ALLOWED,
   CAN_REQUEST;

   /**
    * Built from values(), so entries follow declaration order.
    */
   private static final EnumEntries $ENTRIES = EnumUtilsKt.entriesOf(values());
}
