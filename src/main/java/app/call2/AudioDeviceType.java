package app.call2;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.HashMap;

/**
 * Kinds of audio output the call can route to, in the order the audio switch prefers them.
 */
public enum AudioDeviceType {
   WIRED("Wired headset"),
   EARPIECE("Earpiece"),
   SPEAKER("Speaker"),
   BLUETOOTH("Bluetooth");

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String displayName;

   private AudioDeviceType(String displayName) {
      this.displayName = displayName;
   }

   public final String getDisplayName() {
      return this.displayName;
   }

   /**
    * Returns a new map on each call, holding only the "displayName" key.
    */
   public final HashMap toMap() {
      HashMap map = new HashMap<>();
      map.put("displayName", this.displayName);
      return map;
   }
}
