/*
 * Lists the five recording lifecycle states and converts each one to a single-entry map keyed
 * "state" that holds its lowercase name, such as {state=paused} for PAUSED. The companion and the
 * EnumEntries list are both built once when the class loads.
 */
package app.recording;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;
import kotlin.NoWhenBranchMatchedException;

import java.util.HashMap;

public enum RecordingState {
   IDLE,
   STARTING,
   RECORDING,
   PAUSED,
   STOPPING;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
   public static final RecordingStateCompanion Companion = new RecordingStateCompanion();

   public final HashMap toMap() {
      String name;
      switch (this) {
         case IDLE:
            name = "idle";
            break;
         case STARTING:
            name = "starting";
            break;
         case RECORDING:
            name = "recording";
            break;
         case PAUSED:
            name = "paused";
            break;
         case STOPPING:
            name = "stopping";
            break;
         // This branch cannot be reached by the five constants; it throws if a constant is ever
         // added without a name here.
         default:
            throw new NoWhenBranchMatchedException();
      }

      HashMap map = new HashMap();
      map.put("state", name);
      return map;
   }
}
