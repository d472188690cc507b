// Stand-in for camera-pipe's StreamConfigurationMap wrapper: a(format) = the output sizes of a
// format, null when the map has none.
package u

import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Size

class b_2(@JvmField val map: StreamConfigurationMap?) {
    fun a(format: Int): Array<Size>? = map?.getOutputSizes(format)
}
