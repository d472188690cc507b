/*
 * Describes a camera frame-rate feature tagged FPS_RANGE whose bounds are fixed at 60 to 60 fps,
 * with a readable toString; a shared 30-to-30 fps Range constant sits alongside it.
 */
package app.camera.feature;

import android.util.Range;

import app.camera.CameraFeature;

public final class FpsRangeFeature extends CameraFeature {
   public static final Range RANGE_30_FPS = new Range<>(30, 30);
   public final int minFps = 60;
   public final int maxFps = 60;
   public final CameraFeatureType type = CameraFeatureType.FPS_RANGE;

   @Override
   public final CameraFeatureType getType() {
      return this.type;
   }

   @Override
   public final String toString() {
      // For this instance the result is FpsRangeFeature(minFps=60, maxFps=60).
      StringBuilder builder = new StringBuilder();
      builder.append("FpsRangeFeature(minFps=");
      builder.append(this.minFps);
      builder.append(", maxFps=");
      builder.append(this.maxFps);
      builder.append(')');
      return builder.toString();
   }
}
