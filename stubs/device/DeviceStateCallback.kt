// Stand-in for camera2-pipe's camera device state callback (Android-only library): camera2's own.
package device

typealias DeviceStateCallback = android.hardware.camera2.CameraDevice.StateCallback
