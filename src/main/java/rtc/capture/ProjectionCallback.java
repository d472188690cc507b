/*
 * MediaProjection.Callback subclass that overrides nothing, so every callback keeps the platform
 * default.
 */
package rtc.capture;

import android.media.projection.MediaProjection;

public final class ProjectionCallback extends MediaProjection.Callback {

}
