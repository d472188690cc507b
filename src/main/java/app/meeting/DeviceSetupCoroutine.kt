package app.meeting

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import app.audio.AudioSwitch
import app.audio.AudioSwitchState
import app.audio.BluetoothDevice
import app.audio.EarpieceDevice
import app.audio.SpeakerDevice
import app.audio.WiredHeadsetDevice
import app.call2.CameraDevice2
import app.call2.CameraFacing
import app.call2.CameraLens
import app.log.BatchLogger
import app.platform.AudioDevicesListener
import app.runtime.TaggedHolder
import kotlin.math.atan

internal suspend fun MeetingController.setupDevices() {
    val mediaUtils = context.mediaUtils()
    val selfController = _selfController

    // A switch from an earlier setup (an initialize run again) is stopped before it is replaced.
    runCatching { mediaUtils.audioSwitch }.getOrNull()?.stop()
    mediaUtils.audioSwitch = AudioSwitch(
        context = mediaUtils.host.owner().activity.application,
        // Select the preferred order of audio devices to use.
        preferredDeviceList = listOf(
            WiredHeadsetDevice::class.java,
            EarpieceDevice::class.java,
            SpeakerDevice::class.java,
            BluetoothDevice::class.java
        )
    )

    mediaUtils.cameraManager = TaggedHolder(mediaUtils.host.owner().activity.application)

    // Cleared first so that running setup again does not append a second copy of every camera.
    val pendingTracks = mediaUtils.pendingTracks.apply { clear() }

    val manager = mediaUtils.cameraManager.value as CameraManager

    // Enumerate the local devices
    pendingTracks.addAll(
        manager.cameraIdList.map { cameraId ->

            // Enumerate the capabilities of the device
            val capabilities = manager.getCameraCharacteristics(cameraId)

            val focalLengths = capabilities.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
            // Only the first listed focal length is used; a missing or empty list gives UNKNOWN.
            val facingInString = if (focalLengths != null && focalLengths.isNotEmpty()) {
                val focalLength = focalLengths[0]
                val sensorSize = capabilities.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
                if (sensorSize == null) {
                    CameraLens.UNKNOWN
                } else {
                    // Horizontal field of view in degrees
                    val fieldOfView = atan(sensorSize.width / (focalLength * 2.0)) * 2.0 * 180.0 / Math.PI
                    // Example: a 6.4 mm wide sensor with a 4.0 mm lens gives 2·atan(0.8) ≈ 77.3°,
                    // which is WIDE. Each bound is exclusive, so exactly 90° is WIDE.
                    when {
                        fieldOfView > 90.0 -> CameraLens.ULTRA_WIDE
                        fieldOfView > 60.0 -> CameraLens.WIDE
                        fieldOfView > 30.0 -> CameraLens.NORMAL
                        else -> CameraLens.TELEPHOTO
                    }
                }
            } else {
                CameraLens.UNKNOWN
            }

            // See if this is the front facing camera or the rear facing camera.
            val lens = when (capabilities.get(CameraCharacteristics.LENS_FACING) ?: -1) {
                // A missing LENS_FACING becomes -1, which matches no constant and gives UNKNOWN.
                CameraCharacteristics.LENS_FACING_FRONT -> CameraFacing.FRONT
                CameraCharacteristics.LENS_FACING_BACK -> CameraFacing.REAR
                CameraCharacteristics.LENS_FACING_EXTERNAL -> CameraFacing.EXTERNAL
                else -> CameraFacing.UNKNOWN
            }

            CameraDevice2(cameraId, lens, facingInString)
        }
    )

    BatchLogger.infoWithContext(
        "LocalMediaHandler::video_devices::${pendingTracks.map { it.deviceType }}",
        null
    )

    // Null when no camera faces front.
    mediaUtils.deviceListener = pendingTracks.firstOrNull {
        it.deviceType == CameraFacing.FRONT
    }

    with(mediaUtils.audioSwitch) {
        // Add the device listener to the AudioSwitch object.  Any
        // changes are communicated through this callback
        eventListener = AudioDevicesListener(selfController, mediaUtils)

        // Start the AudioSwitch instance if it is stopped.
        if (state == AudioSwitchState.STOPPED) {
            // The listeners below are registered only on the STOPPED to STARTED transition, so a
            // repeated setup does not register them twice.
            state = AudioSwitchState.STARTED
            updateDevices(null)

            // Start listening for bluetooth connection/disconnection events
            bluetoothHeadsetManager()?.startListening(bluetoothListener)

            // Start listening for wired headset connection/disconnection events
            headsetReceiver.deviceListener = wiredDeviceListener
            headsetReceiver.context.registerReceiver(
                headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG)
            )

            (this.context.applicationContext as Application)
                .registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        }
    }

    // Runs even when the switch was already started.
    mediaUtils.audioSwitch.activate()
}
