// Short name of CameraX's stream use case (camera2's SCALER_AVAILABLE_STREAM_USE_CASES value).
package N

data class F0_2(val value: Long)
