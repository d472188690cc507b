/*
 * The two video scaling choices, aspect fit and aspect fill, carrying no other data.
 */
package app.call2;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum VideoScaleMode {
   SCALE_ASPECT_FIT,
   SCALE_ASPECT_FILL;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
