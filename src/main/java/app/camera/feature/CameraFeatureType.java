package app.camera.feature;

import app.bridge.EntryLists;
import app.enums.EntryList;

public enum CameraFeatureType {
   DYNAMIC_RANGE,
   FPS_RANGE,
   VIDEO_STABILIZATION,
   IMAGE_FORMAT,
   RECORDING_QUALITY;

   /**
    * Built once from values(), so entries follow declaration order.
    */
   private static final EntryList $ENTRIES = EntryLists.entriesOf(values());

   public static EntryList getEntries() {
      return $ENTRIES;
   }
}
