/*
 * Describes the camera's image-capture output format feature, tagged IMAGE_FORMAT, with the format
 * code fixed at 1; toString maps that code to a readable label.
 */
package app.camera.feature;

import app.camera.CameraFeature;

public final class ImageFormatFeature extends CameraFeature {
   public final int imageCaptureOutputFormat = 1;
   public final CameraFeatureType type = CameraFeatureType.IMAGE_FORMAT;

   @Override
   public final CameraFeatureType getType() {
      return this.type;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ImageFormatFeature(imageCaptureOutputFormat=");
      int format = this.imageCaptureOutputFormat;
      String label;
      // Code 0 prints JPEG, 1 prints JPEG_R and any other code prints UNDEFINED(n), so this
      // instance renders as ImageFormatFeature(imageCaptureOutputFormat=JPEG_R).
      if (format != 0) {
         if (format != 1) {
            StringBuilder undefined = new StringBuilder();
            undefined.append("UNDEFINED(");
            undefined.append(this.imageCaptureOutputFormat);
            undefined.append(')');
            label = undefined.toString();
         } else {
            label = "JPEG_R";
         }
      } else {
         label = "JPEG";
      }

      builder.append(label);
      builder.append(')');
      return builder.toString();
   }
}
