package app.camera.compat

import android.hardware.camera2.params.StreamConfigurationMap

/** A camera's stream configuration map (output sizes and formats) as the camera info keeps it. */
class Bandwidth(val map: StreamConfigurationMap?)
