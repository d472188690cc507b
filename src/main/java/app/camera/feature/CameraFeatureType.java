/*
 * Lists five kinds of camera feature and exposes them as a Kotlin EnumEntries list built once from
 * values().
 */
package app.camera.feature;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum CameraFeatureType {
   DYNAMIC_RANGE,
   FPS_RANGE,
   VIDEO_STABILIZATION,
   IMAGE_FORMAT,
   RECORDING_QUALITY;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }
}
