/*
 * The four device permissions the app deals with, each given a short display label in its
 * constructor, such as "Mic" for MICROPHONE.
 */
package app.call2;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum PermissionType {
   CAMERA("Camera"),
   MICROPHONE("Mic"),
   STORAGE("Storage"),
   BLUETOOTH("Bluetooth");

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String displayName;

   private PermissionType(String displayName) {
      this.displayName = displayName;
   }
}
