/*
 * Data class grouping nullable ae, af and awb modes, regions and locks plus flash mode, with value
 * equality.
 */
package camera.capture

import app.camera.AeMode
import app.camera.AfMode
import app.camera.AwbMode
import app.camera.FlashMode

data class State3A(val aeMode:AeMode?, val afMode:AfMode?, val awbMode:AwbMode?, val flashMode:FlashMode?, val aeRegions: List<*>?, val afRegions: List<*>?, val awbRegions: List<*>?, val aeLock: Boolean?, val afLock: Boolean?, val awbLock: Boolean?)
