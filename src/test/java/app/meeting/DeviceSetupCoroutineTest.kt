/*
 * Checks MeetingController.setupDevices on a Robolectric activity whose camera and audio services
 * are shadowed with four cameras and two outputs. controller() registers the cameras and outputs,
 * then gives the meeting controller a SelfController over the context's media client. The test
 * runs setup twice and reads the media utilities from the context. It then checks the camera list,
 * the selected camera, the audio switch state, and how the selected output follows headset plug
 * broadcasts.
 */
package app.meeting

import android.app.Activity
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.util.SizeF
import app.audio.AudioSwitchState
import app.audio.EarpieceDevice
import app.audio.SpeakerDevice
import app.audio.WiredHeadsetDevice
import app.call2.CameraDevice2
import app.call2.CameraFacing
import app.call2.CameraLens
import app.log.BatchLogger
import app.self.SelfController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowCameraCharacteristics

/** setupDevices: the cameras with their facing and lens class, and the audio switch's routing. */
@RunWith(RobolectricTestRunner::class)
class DeviceSetupCoroutineTest {
    /**
     * BatchLogger's buffer is shared through the BatchLogger object, so it is cleared after each
     * test to keep entries from reaching the next one.
     */
    @After
    fun dropLogs() = BatchLogger.buffer.clear()

    /**
     * Each call builds everything fresh: a new activity and new shadow cameras and outputs.
     */
    private fun controller(): MeetingController {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // Cameras added to this shadowed CameraManager are the ones the test expects in the device
        // list.
        val cameras = shadowOf(activity.getSystemService(CameraManager::class.java))
        // id, facing, focal length, sensor width: 2·atan(6.4/8) ≈ 77° (WIDE), 2·atan(6.4/4) ≈ 116°
        // (ULTRA_WIDE), 2·atan(6.4/40) ≈ 18° (TELEPHOTO), and an external camera with no lens data.
        for ((id, facing, focal) in listOf(
            Triple("0", CameraCharacteristics.LENS_FACING_BACK, 4.0f),
            Triple("1", CameraCharacteristics.LENS_FACING_FRONT, 2.0f),
            Triple("2", CameraCharacteristics.LENS_FACING_BACK, 20.0f),
            Triple("3", CameraCharacteristics.LENS_FACING_EXTERNAL, null),
        )) {
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            // The external camera gets neither focal lengths nor a sensor size, so it has no lens
            // data and is expected as UNKNOWN.
            if (focal != null) {
                shadowOf(characteristics).set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, floatArrayOf(focal))
                // All lensed cameras share the same 6.4 × 4.8 sensor, so only the focal length
                // differs between them.
                shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, SizeF(6.4f, 4.8f))
            }
            cameras.addCamera(id, characteristics)
        }
        // At start only the earpiece and the built-in speaker are present as outputs.
        val outputs = listOf(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
            .map { AudioDeviceInfoBuilder.newBuilder().setType(it).build() }
        shadowOf(activity.getSystemService(AudioManager::class.java)).setOutputDevices(outputs)
        return MeetingController(PlatformContext(activity, null, LocalMediaClient(activity))).apply {
            // The self controller is set directly on the backing field, using the context's media
            // client as its local media handler and a fresh Job scope.
            _selfController = SelfController(MeetingType.GROUP_CALL, context.mediaClient, null, CoroutineScope(Job()))
        }
    }

    @Test
    fun camerasAreListedOnceWithTheirLensAndTheSwitchRoutesToThePreferredOutput() = runBlocking {
        val controller = controller()
        // The second setup run checks that no camera is listed twice and the headset receiver is
        // not registered twice.
        controller.setupDevices()
        controller.setupDevices()
        val media = controller.context.mediaUtils()
        // The cameras come back in id order, one entry each, despite the two setup calls.
        assertEquals(listOf(
            CameraDevice2("0", CameraFacing.REAR, CameraLens.WIDE),
            CameraDevice2("1", CameraFacing.FRONT, CameraLens.ULTRA_WIDE),
            CameraDevice2("2", CameraFacing.REAR, CameraLens.TELEPHOTO),
            CameraDevice2("3", CameraFacing.EXTERNAL, CameraLens.UNKNOWN),
        ), media.pendingTracks)
        // The device listener ends on the front camera, id "1".
        assertEquals("1", media.deviceListener!!.deviceId)
        assertEquals(AudioSwitchState.ACTIVATED, media.audioSwitch.state)
        // With no headset plugged, the earpiece is the selected output.
        assertEquals(EarpieceDevice(), media.selectedAudioDevice)

        // Plugging a wired headset selects it (first preferred) and unplugging goes back to the earpiece.
        val application = controller.context.activity.application
        // In the ACTION_HEADSET_PLUG broadcast, state 1 means plugged and state 0 (below) means
        // unplugged.
        application.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        // Idling the main looper delivers the broadcast to the registered receiver before the
        // assertions read the selection.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(WiredHeadsetDevice(), media.selectedAudioDevice)
        // While the headset is plugged, the earpiece is missing from the available list and the
        // speaker stays.
        assertEquals(listOf(WiredHeadsetDevice(), SpeakerDevice()), media.audioSwitch.availableAudioDevices)
        application.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(EarpieceDevice(), media.selectedAudioDevice)
        // The receiver was registered once although setup ran twice.
        assertEquals(1, shadowOf(application).registeredReceivers.count { it.broadcastReceiver === media.audioSwitch.headsetReceiver })
    }
}
