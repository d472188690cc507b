/*
 * Lens kinds for a camera; toString picks a readable label by way of the position table in
 * CameraTypeMap, not by the ordinal directly.
 */
package app.call2;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;
import app.media.UnsupportedJsonException;

public enum CameraLens {
   ULTRA_WIDE,
   WIDE,
   NORMAL,
   TELEPHOTO,
   UNKNOWN;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   @Override
   public final String toString() {
      // Example: TELEPHOTO has ordinal 3, the table maps it to position 3, and the label is
      // "Telephoto"; an ordinal the table left at 0 falls through every branch to the exception.
      int position = CameraTypeMap.$SwitchMap$app$call2$CameraLens[this.ordinal()];
      String label;
      if (position != 1) {
         if (position != 2) {
            if (position != 3) {
               if (position != 4) {
                  if (position != 5) {
                     throw new UnsupportedJsonException();
                  }

                  label = "";
               } else {
                  label = "";
               }
            } else {
               label = "Telephoto";
            }
         } else {
            label = "Wide angle";
         }
      } else {
         label = "Ultra wide angle";
      }

      return label;
   }
}
