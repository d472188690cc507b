package app.call2;

import app.bridge.EnumUtilsKt;
import app.enums.EnumEntries;

public enum VideoScaleMode {
   SCALE_ASPECT_FIT,
   SCALE_ASPECT_FILL;

   /**
    * Built from values(), so entries follow declaration order.
    */
   private static final EnumEntries $ENTRIES = EnumUtilsKt.entriesOf(values());
}
