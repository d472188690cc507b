/*
 * Lists which way a camera faces, each constant carrying a fixed display label, with one shared
 * Companion instance created when the enum loads.
 */
package app.call2;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.HashMap;

public enum CameraFacing {
   FRONT("Front camera"),
   REAR("Rear camera"),
   EXTERNAL("External"),
   UNKNOWN("Unknown");

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
   public static final CameraFacingCompanion Companion = new CameraFacingCompanion();
   private final String displayName;

   private CameraFacing(String displayName) {
      this.displayName = displayName;
   }

   public final String getDisplayName() {
      return this.displayName;
   }

   /**
    * Builds a new one-entry map keyed "displayName" on every call, so a caller can change it
    * without touching the constant.
    */
   public final HashMap toMap() {
      HashMap map = new HashMap<>();
      map.put("displayName", this.displayName);
      return map;
   }
}
