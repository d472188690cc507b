/*
 * Maps an integer task id to one of thirty small jobs and runs that job on a single argument, so
 * one function object can stand in for many unrelated lambdas. invoke is the only entry point: it
 * casts taskArg to the type the chosen job declares and returns the job's result, or Unit, as
 * Any?. Most jobs are one-line factories or lookups, such as executors, handlers, system services,
 * clients and files. A few change state, such as unpinning a participant, relaunching the app or
 * starting a reconnect. One long routine builds a camera quirk list from device identity and
 * camera characteristics. Instances hold only taskId and taskArg and share no state with each
 * other.
 */
package app.dispatch

import a5.k0_2
import app.bridge.v5_2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.util.Log
import android.util.Size

import androidx.camera.camera2.compat.quirk.AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk
import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.compat.quirk.AfRegionFlipHorizontallyQuirk
import androidx.camera.camera2.compat.quirk.AspectRatioLegacyApi21Quirk
import androidx.camera.camera2.compat.quirk.CamcorderProfileResolutionQuirk
import androidx.camera.camera2.compat.quirk.CameraNoResponseWhenEnablingFlashQuirk
import androidx.camera.camera2.compat.quirk.CaptureSessionStuckQuirk
import androidx.camera.camera2.compat.quirk.CloseCaptureSessionOnVideoQuirk
import androidx.camera.camera2.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk
import androidx.camera.camera2.compat.quirk.FinalizeSessionOnCloseQuirk
import androidx.camera.camera2.compat.quirk.FlashTooSlowQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFailWithAutoFlashQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedWhenVideoCaptureIsBoundQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFlashNotFireQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureWashedOutImageQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureWithFlashUnderexposureQuirk
import androidx.camera.camera2.compat.quirk.JpegCaptureDownsizingQuirk
import androidx.camera.camera2.compat.quirk.JpegHalCorruptImageQuirk
import androidx.camera.camera2.compat.quirk.PreviewDelayWhenVideoCaptureIsBoundQuirk
import androidx.camera.camera2.compat.quirk.PreviewOrientationIncorrectQuirk
import androidx.camera.camera2.compat.quirk.PreviewStretchWhenVideoCaptureIsBoundQuirk
import androidx.camera.camera2.compat.quirk.QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk
import androidx.camera.camera2.compat.quirk.TemporalNoiseQuirk
import androidx.camera.camera2.compat.quirk.TextureViewIsClosedQuirk
import androidx.camera.camera2.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk
import androidx.camera.camera2.compat.quirk.UltraWideFlashCaptureUnderexposureQuirk
import androidx.camera.camera2.compat.quirk.YuvImageOnePixelShiftQuirk

import b5.D6_2
import b5.E6_2
import b5.K6_2

import com.mireto.dorrador.media.ScreenCaptureActivity

import io.ktor.client.HttpClient
import kotlinx.io.Buffer
import io.ktor.http.content.OutgoingContent
import io.ktor.http.parsing.ParserDslLambdas
import java.io.RandomAccessFile

import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import rtc.capture.BaseVideoCapturer
import app.chat2.ChatFileUploader
import app.log.BatchLogger
import callstats.Logger2
import client.MediaUnifiedPlanClient
import app.participant.Participant
import app.participant.ParticipantController
import app.participant.ParticipantEventHandler
import app.call2.MediaRoomController
import app.self.SelfUnpinJob
import app.media3.RealtimeSfuClient
import socketcontrol.ReconnectCoroutine
import socketcontrol.SocketController
import app.stage.ClientSetupHandler

// Runs the task selected by taskId on taskArg.
class MultiTaskInvoker (val taskId: Int, val taskArg: Any?) : () -> Any? {

    /**
     * Each invocation runs exactly one job. If taskArg does not match the type that job declares,
     * the cast throws ClassCastException before the job starts. Jobs that produce nothing return
     * Unit, so the caller always gets an Any?.
     */
    override fun invoke(): Any? {
        when (taskId) {
            0 -> return invoke0(taskArg as B.v0_2)
            1 -> return invoke1(taskArg as () -> Any?)
            2 -> return invoke2(taskArg as C.g_2)
            3 -> return invoke3(taskArg as ParticipantController)
            4 -> return invoke4(taskArg as Context)
            5 -> return invoke5(taskArg as I.b_2)
            6 -> return invoke6(taskArg as Activity)
            7 -> return invoke7(taskArg as Logger2)
            8 -> return invoke8(taskArg as SocketController)
            9 -> return invoke9(taskArg as (Any?) -> Any?)
            // Id 10 is handled by e10; every other id from 0 to 28 goes to the invoke method with
            // its own number.
            10 -> return e10(taskArg as O8.f_2)
            11 -> return invoke11(taskArg as ArrayList<*>)
            12 -> return invoke12(taskArg as Q8.h_2)
            13 -> return invoke13(taskArg as Array<*>)
            14 -> return invoke14(taskArg as BaseVideoCapturer)
            15 -> return invoke15(taskArg as V6.p_2)
            16 -> return invoke16(taskArg as ChatFileUploader)
            17 -> return invoke17(taskArg as B.h2_2)
            18 -> return invoke18(taskArg as OutgoingContent)
            19 -> return invoke19(taskArg as ByteArray)
            20 -> return invoke20(taskArg as File)
            21 -> return invoke21(taskArg as Q7.e_2<*>)
            22 -> return invoke22(taskArg as j7.o_2)
            23 -> return invoke23(taskArg as s.B_2)
            24 -> return invoke24(taskArg as s.T_2)
            25 -> return invoke25(taskArg as MediaRoomController)
            26 -> return invoke26(taskArg as ScreenCaptureActivity)
            27 -> return invoke27(taskArg as CamcorderProfileResolutionQuirk)
            // After this, the else branch catches every other id, including negatives and 30 or
            // more, and sends it to invoke29. An unknown id therefore fails only when its argument
            // is not a v.d_2.
            28 -> return invoke28(taskArg as u.a_2)
            else -> return invoke29(taskArg as v.d_2)
        }

    }

    /**
     * Reads taskArg.d.get() and casts the result to c0.c_2; a value of any other type throws
     * ClassCastException.
     */
    private fun invoke0(taskArg: B.v0_2): c0.c_2 {
        return taskArg.d.get() as c0.c_2
    }

    /**
     * Calls the supplied function on the caller's thread at every invocation and casts its result
     * to Handler. Nothing is cached, so two invocations may return different handlers.
     */
    private fun invoke1(taskArg: () -> Any?): Handler {
        return taskArg.invoke() as Handler
    }

    /**
     * Same pattern as invoke1: calls taskArg as a function and casts the result to Executor.
     */
    private fun invoke2(taskArg: C.g_2): Executor {
        return taskArg.invoke() as Executor
    }

    /**
     * Unpins either the local participant or the currently pinned peer, never both. Because of
     * runCatching, any exception while reading isPinned counts as not pinned, which sends control
     * to the peer branch.
     */
    private fun invoke3(taskArg: ParticipantController) : Unit {
        var result:Boolean= runCatching { taskArg.selfParticipant.isPinned }.getOrDefault(false)
        if (result) {
            val selfController = taskArg.selfParticipant.session
            val unpinTask = SelfUnpinJob(selfController)
            // The unpin job runs asynchronously in the session's coroutine scope, so this method
            // returns before it finishes. If that scope is cancelled, the job is cancelled too.
            selfController.coroutineScope.launch(block = unpinTask)
        } else {
            // check if there is any current pinned peer id
            val currentPinnedPeerId = taskArg.pinnedPeerId
            // When no peer id is pinned, the method does nothing.
            if (currentPinnedPeerId != null) {
                BatchLogger.debug("ParticipantController::setCurrentPeerAsNotPinned::$currentPinnedPeerId")
                // find returns the first participant whose id matches, so if ids are duplicated
                // only that first participant receives the events.
                val peer: Participant? = taskArg.participants.find { it.participantId == currentPinnedPeerId }
                if (peer != null) {
                    // reset current pinned peer id and send the peer events
                    taskArg.pinnedPeerId = null
                    // Two events go out in this order: first one routed through withPeer under the
                    // peer's id, then one through dispatchAction. Both wrap the same peer with
                    // different codes.
                    taskArg.withPeer(peer.participantId, ParticipantEventHandler(peer, 14))
                    taskArg.dispatchAction(ParticipantEventHandler(peer, 15))
                } else {
                    // if peer is null reset pinned peerId
                    taskArg.pinnedPeerId = null
                }
            }
        }
    }

    /**
     * Wraps the context in a new H.x0_2 on every call; nothing is reused between invocations.
     */
    private fun invoke4(taskArg: Context): H.x0_2 {
        return H.x0_2(taskArg)
    }

    /**
     * Maps each K.b_2 value returned by taskArg.a() to a fixed index from 0 to 4. For example,
     * FPS_RANGE gives 1 and RECORDING_QUALITY gives 4. The when has no else branch, so adding a
     * constant to K.b_2 stops this from compiling until a branch is added.
     */
    private fun invoke5(taskArg: I.b_2): Int {
        return when (taskArg.a()) {
            K.b_2.DYNAMIC_RANGE -> 0
            K.b_2.FPS_RANGE -> 1
            K.b_2.VIDEO_STABILIZATION -> 2
            K.b_2.IMAGE_FORMAT -> 3
            K.b_2.RECORDING_QUALITY -> 4
        }
    }

    /**
     * Restarts the app's own launcher activity from the given activity.
     */
    private fun invoke6(taskArg: Activity) {
        val context = taskArg
        val pm: PackageManager = context.packageManager
        // getLaunchIntentForPackage returns the launcher entry intent for this package, or null if
        // the package declares no launcher activity.
        var intent: Intent? = pm.getLaunchIntentForPackage(context.packageName)
        // Removes any package restriction on the intent; the component the intent names still
        // decides which activity starts.
        intent?.setPackage(null)
        // setFlags replaces all existing flags with FLAG_ACTIVITY_CLEAR_TOP. If the launcher
        // activity is already in the task, the activities above it are finished instead of a
        // second copy being stacked on top.
        intent?.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }

    /**
     * Creates a new client with a fresh scope on the main dispatcher each time. That scope gets
     * its own new Job, and nothing in this method cancels it.
     */
    private fun invoke7(taskArg: Logger2): MediaUnifiedPlanClient {
        return MediaUnifiedPlanClient(CoroutineScope(Dispatchers.Main), taskArg)
    }

    /**
     * Starts ReconnectCoroutine in the controller's own scope and returns immediately. The
     * reconnect runs later and stops if that scope is cancelled.
     */
    private fun invoke8(taskArg: SocketController) {
        taskArg.scope.launch(
            block = ReconnectCoroutine(taskArg, null))
    }

    /**
     * Passes the function through unchanged to ParserDslLambdas.a and returns whatever that call
     * yields.
     */
    private fun invoke9(taskArg: (Any?) -> Any?) = ParserDslLambdas.a(taskArg)
    private fun e10(taskArg: O8.f_2): Q8.b_2 {
        // Wraps taskArg.baseClass in a Q8.b_2, together with the value that v5_2.c builds from the
        // name "kotlinx.serialization.Polymorphic", an empty Q8.g_2 array and a B.B1_2 that
        // carries taskArg.
        return Q8.b_2(v5_2.c("kotlinx.serialization.Polymorphic", Q8.c_2.b, arrayOf<Q8.g_2>(), B.B1_2(15, taskArg)), taskArg.baseClass)
    }

    /**
     * Only the first element is used. An empty list throws IndexOutOfBoundsException, and a first
     * element of another type throws ClassCastException.
     */
    private fun invoke11(taskArg: ArrayList<*>) = (taskArg.get(0) as n8.l_2).e()
    /**
     * Passes both the object and its own k field to S8.Z_2.g.
     */
    private fun invoke12(taskArg: Q8.h_2) = S8.Z_2.g(taskArg, taskArg.k)
    private fun invoke13(taskArg: Array<*>) = kotlin.jvm.internal.l_2.g(taskArg)
    /**
     * Returns whatever createCapturer produces on each invocation; this invoker keeps no reference
     * to the result.
     */
    private fun invoke14(taskArg: BaseVideoCapturer) = taskArg.createCapturer()
    private fun invoke15(taskArg: V6.p_2): A2.q_2 {
        // taskArg.f is cast to Lazy, so reading value runs the initializer only on first access
        // and later invocations reuse that value. Each call still wraps it in a new A2.q_2.
        return A2.q_2((taskArg.f as Lazy<q9.g_2>).value)
    }

    private fun invoke16(taskArg: ChatFileUploader): HttpClient {
        // Each call builds a new HttpClient whose configuration block is delegated to
        // ClientSetupHandler(6). The caller owns the returned client and the resources it holds.
        return HttpClient { ClientSetupHandler(6)(this) }
    }

    private fun invoke17(taskArg: B.h2_2): String {
        // Uses Y as an Activity when it is non-null and otherwise falls back to X as a Context.
        // For example, package name "app.demo" yields "app.demo.flutter.share_provider".
        return ((taskArg.Y as Activity?) ?: (taskArg.X as Context)).packageName + ".flutter.share_provider"
    }

    /**
     * Accepts only the ReadChannelContent subtype; any other OutgoingContent throws
     * ClassCastException. readFrom supplies the body as a channel to read.
     */
    private fun invoke18(taskArg: OutgoingContent) = (taskArg as OutgoingContent.ReadChannelContent).readFrom()
    /**
     * Returns a new kotlinx.io Buffer containing the bytes of taskArg; an empty array gives an
     * empty buffer.
     */
    private fun invoke19(taskArg: ByteArray) = Buffer().apply { write(taskArg) }

    /**
     * Opens the file read-only. A missing file throws FileNotFoundException, and whoever receives
     * the handle must close it.
     */
    private fun invoke20(taskArg: java.io.File) = RandomAccessFile(taskArg, "r")
    /**
     * Casts taskArg.value to RandomAccessFile; any other value type throws ClassCastException.
     */
    private fun invoke21(taskArg: Q7.e_2<*>) = taskArg.value as RandomAccessFile
    private fun invoke22(taskArg: j7.o_2): CameraManager {
        // "camera" is the value of Context.CAMERA_SERVICE. A null service fails the non-null cast
        // instead of being returned.
        return taskArg.X.getSystemService("camera") as CameraManager
    }

    /**
     * Wraps taskArg.X in a new z.b_2.
     */
    private fun invoke23(taskArg: s.B_2): z.b_2 = z.b_2(taskArg.X)
    private fun invoke24(taskArg: s.T_2): StreamConfigurationMap {
        // checkNotNull turns a missing SCALER_STREAM_CONFIGURATION_MAP into an
        // IllegalStateException instead of returning null.
        return checkNotNull((taskArg.a as B.f0_2).c(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP))
    }
    private fun invoke25(taskArg: MediaRoomController): RealtimeSfuClient {
        // Calls the controller's meetingProvider function on every invocation and returns what it
        // yields.
        return taskArg.meetingProvider.invoke()
    }

    private fun invoke26(taskArg:ScreenCaptureActivity): MediaProjectionManager {
        ScreenCaptureActivity.Companion
        // "media_projection" is the value of Context.MEDIA_PROJECTION_SERVICE; the activity itself
        // supplies the service.
        return taskArg.getSystemService("media_projection") as MediaProjectionManager
    }

    private fun invoke27(taskArg:CamcorderProfileResolutionQuirk): List<Size> {

        // If this call yields null, the method returns an empty list instead of calling R7.i.b.
        val resolutions = taskArg.a.a(34)
        var quirkyList =  resolutions?.let { R7.i.b(it) } ?: emptyList()
        // The resolution list is logged only when k0_2.e("CXCP") returns true.
        if (k0_2.e("CXCP")) {
            Log.d("CXCP", "supportedResolutions = $quirkyList")
        }
        return quirkyList;
    }
    /**
     * Builds the quirk set for one camera. It reads the current quirk settings first, then tests
     * each quirk in a fixed order. A quirk is added when quirkSettings.a returns true for its
     * class and the device condition passed alongside it. The order of the resulting list follows
     * the order of these checks. Without characteristics, the result is an empty set.
     */
    private fun invoke28(taskArg: u.a_2): N.u0_2 {
        val quirkSettingsHolder = N.s0_2.c
        // Settings are fetched synchronously with get(). Both ExecutionException and
        // InterruptedException are rethrown as AssertionError carrying the cause.
        val quirkSettings: N.r0_2 = try {
            quirkSettingsHolder.a.n().get() as N.r0_2
        } catch (e: ExecutionException) {
            throw AssertionError("Unexpected error in QuirkSettings StateObservable", e)
        } catch (e: InterruptedException) {
            throw AssertionError("Unexpected error in QuirkSettings StateObservable", e)
        }
        val items = ArrayList<Any>()
            val cameraCharacteristics: A.t_2? = taskArg.a
            if (cameraCharacteristics != null) {
                val manufacturer: String = Build.MANUFACTURER
                val brand: String = Build.BRAND
                val model: String = Build.MODEL
                // Manufacturer and brand are both compared ignoring case, so a device that names
                // the vendor in either field sets the flag.
                val isSamsung: Boolean = manufacturer.equals("Samsung", ignoreCase = true) || brand.equals("Samsung", ignoreCase = true)
                val isMotorola: Boolean = manufacturer.equals("Motorola", ignoreCase = true) || brand.equals("Motorola", ignoreCase = true)
                val isHuawei: Boolean = manufacturer.equals("Huawei", ignoreCase = true) || brand.equals("Huawei", ignoreCase = true)
                val isXiaomi: Boolean = manufacturer.equals("Xiaomi", ignoreCase = true) || brand.equals("Xiaomi", ignoreCase = true)
                val isOppo: Boolean = manufacturer.equals("Oppo", ignoreCase = true) || brand.equals("Oppo", ignoreCase = true)
                // Every check below passes quirkSettings.a the quirk class and a condition
                // computed here. Some conditions are the constants true or false.
                if (quirkSettings.a(AeFpsRangeLegacyQuirk::class.java, A.s_2.c(cameraCharacteristics))) {
                    items.add(AeFpsRangeLegacyQuirk(cameraCharacteristics))
                }
                // The condition holds only when isSamsung is set, the API level is below 33 and
                // LENS_FACING is 0, which is LENS_FACING_FRONT.
                if (quirkSettings.a(
                        AfRegionFlipHorizontallyQuirk::class.java,
                        isSamsung && Build.VERSION.SDK_INT < 33 && ((cameraCharacteristics as B.f0_2).c(
                                CameraCharacteristics.LENS_FACING) == 0)
                    )
                ) {
                    items.add(AfRegionFlipHorizontallyQuirk())
                }
                A.s_2.c(cameraCharacteristics)
                if (quirkSettings.a(AspectRatioLegacyApi21Quirk::class.java, false)) {
                    items.add(AspectRatioLegacyApi21Quirk())
                }
                if (quirkSettings.a(CamcorderProfileResolutionQuirk::class.java, A.s_2.c(cameraCharacteristics))) {
                    // The new quirk receives taskArg.b as its constructor argument.
                    val streamConfigMap = taskArg.b
                    items.add(CamcorderProfileResolutionQuirk(streamConfigMap))
                }
                // The model is uppercased with Locale.ROOT before the list lookup, so matching
                // does not depend on the device locale. LENS_FACING 1 is LENS_FACING_BACK.
                if (quirkSettings.a(
                        CameraNoResponseWhenEnablingFlashQuirk::class.java,
                        CameraNoResponseWhenEnablingFlashQuirk.a.contains(model.uppercase(Locale.ROOT)) && ((cameraCharacteristics as B.f0_2).c(
                                CameraCharacteristics.LENS_FACING) == 1)
                    )
                ) {
                    items.add(CameraNoResponseWhenEnablingFlashQuirk())
                }
                if (quirkSettings.a(CaptureSessionStuckQuirk::class.java, false)) {
                    items.add(CaptureSessionStuckQuirk())
                }
                // This quirk and FinalizeSessionOnCloseQuirk pass the constant true, so only
                // quirkSettings.a decides whether they are added.
                if (quirkSettings.a(CloseCaptureSessionOnVideoQuirk::class.java, true)) {
                    items.add(CloseCaptureSessionOnVideoQuirk())
                }
                if (quirkSettings.a(ConfigureSurfaceToSecondarySessionFailQuirk::class.java, A.s_2.c(cameraCharacteristics))) {
                    items.add(ConfigureSurfaceToSecondarySessionFailQuirk())
                }
                if (quirkSettings.a(FinalizeSessionOnCloseQuirk::class.java, true)) {
                    items.add(FinalizeSessionOnCloseQuirk())
                }
                // containsModel is true as soon as p8.x_2.s returns true for the uppercased model
                // and any entry of FlashTooSlowQuirk.a; any stops at the first match.
                val containsModel = FlashTooSlowQuirk.a.any {

                    p8.x_2.s(model.uppercase(Locale.ROOT), it, false)

                }
                if (quirkSettings.a(
                        FlashTooSlowQuirk::class.java,
                        containsModel && ((cameraCharacteristics as B.f0_2).c(CameraCharacteristics.LENS_FACING) == 1)
                    )
                ) {
                    items.add(FlashTooSlowQuirk())
                }
                // These lists are checked against the lowercased model, while the checks above use
                // the uppercased form. contains is exact, so case must match the list entries.
                if (quirkSettings.a(
                        ImageCaptureFailWithAutoFlashQuirk::class.java,
                        ImageCaptureFailWithAutoFlashQuirk.a.contains(model.lowercase(Locale.ROOT)) && ((cameraCharacteristics as B.f0_2).c(
                                CameraCharacteristics.LENS_FACING) == 0)
                    )
                ) {
                    items.add(ImageCaptureFailWithAutoFlashQuirk())
                }
                // Two routes enable this quirk: the model is in list b and LENS_FACING is 0, or
                // the model is in list a with any lens facing.
                val containsModelValue = ImageCaptureFlashNotFireQuirk.b.contains(model.lowercase(Locale.ROOT)) && (cameraCharacteristics as B.f0_2).c(
                    CameraCharacteristics.LENS_FACING) == 0
                if (quirkSettings.a(
                        ImageCaptureFlashNotFireQuirk::class.java,containsModelValue||
                    ImageCaptureFlashNotFireQuirk.a.contains(model.lowercase(Locale.ROOT)))
                ) {
                    items.add(ImageCaptureFlashNotFireQuirk())
                }
                if (quirkSettings.a(
                        ImageCaptureWashedOutImageQuirk::class.java,
                        ImageCaptureWashedOutImageQuirk.a.contains(model.uppercase(Locale.ROOT)) && ((cameraCharacteristics as B.f0_2).c(
                                CameraCharacteristics.LENS_FACING) == 1)
                    )
                ) {
                    items.add(ImageCaptureWashedOutImageQuirk())
                }
                if (quirkSettings.a(
                        ImageCaptureWithFlashUnderexposureQuirk::class.java,
                        ImageCaptureWithFlashUnderexposureQuirk.a.contains(model.lowercase(Locale.ROOT)) && ((cameraCharacteristics as B.f0_2).c(
                                CameraCharacteristics.LENS_FACING) == 1)
                    )
                ) {
                    items.add(ImageCaptureWithFlashUnderexposureQuirk())
                }
                // Unlike the other checks, this one matches Build.DEVICE rather than Build.MODEL.
                if (quirkSettings.a(
                        JpegHalCorruptImageQuirk::class.java,
                        JpegHalCorruptImageQuirk.a.contains(Build.DEVICE.lowercase(Locale.ROOT))
                    )
                ) {
                    items.add(JpegHalCorruptImageQuirk())
                }
                if (quirkSettings.a(
                        JpegCaptureDownsizingQuirk::class.java,
                        JpegCaptureDownsizingQuirk.b.contains(model.lowercase(Locale.ROOT)) && ((cameraCharacteristics as B.f0_2).c(CameraCharacteristics.LENS_FACING) == 0)
                    )
                ) {
                    // Adds the shared object held in JpegCaptureDownsizingQuirk.a instead of
                    // creating a new instance.
                    items.add(JpegCaptureDownsizingQuirk.a)
                }
                if (quirkSettings.a(PreviewOrientationIncorrectQuirk::class.java, A.s_2.c(cameraCharacteristics))) {
                    items.add(PreviewOrientationIncorrectQuirk())
                }
                if (quirkSettings.a(TextureViewIsClosedQuirk::class.java, false)) {
                    items.add(TextureViewIsClosedQuirk())
                }
                // Requires exact equality between the uppercased model and an entry, together with
                // LENS_FACING 0.
                if (quirkSettings.a(
                        TorchFlashRequiredFor3aUpdateQuirk::class.java,
                        TorchFlashRequiredFor3aUpdateQuirk.a.any { model.uppercase(Locale.ROOT) == it } && ((cameraCharacteristics as B.f0_2).c(
                                CameraCharacteristics.LENS_FACING) == 0)
                    )
                ) {
                    items.add(TorchFlashRequiredFor3aUpdateQuirk())
                }
                // Each alternative needs both the brand flag and a model match ignoring case. For
                // example, a device flagged by isSamsung that reports the lowercase form of a
                // listed model still matches, but the same model string on a device without that
                // flag does not.
                if (quirkSettings.a(
                        YuvImageOnePixelShiftQuirk::class.java,
                        (isMotorola && "MotoG3".equals(
                            model,
                            ignoreCase = true
                        )) || (isSamsung && "SM-G532F".equals(
                            model,
                            ignoreCase = true
                        )) || (isSamsung && "SM-J700F".equals(
                            model,
                            ignoreCase = true
                        )) || (isSamsung && "SM-A920F".equals(
                            model,
                            ignoreCase = true
                        )) || (isSamsung && "SM-J415F".equals(
                            model,
                            ignoreCase = true
                        )) || (isXiaomi && "Mi A1".equals(
                            model,
                            ignoreCase = true
                        ))
                    )
                ) {
                    items.add(YuvImageOnePixelShiftQuirk())
                }
                // The lowercase literals here still match uppercase reported models, because
                // equals is called with ignoreCase.
                if (quirkSettings.a(PreviewStretchWhenVideoCaptureIsBoundQuirk::class.java, (isHuawei && "HUAWEI ALE-L04".equals(
                        model,
                        ignoreCase = true
                    )) || (isSamsung && "sm-j320f".equals(model, ignoreCase = true)) || (isSamsung && "sm-j700f".equals(
                        model,
                        ignoreCase = true
                    )) || (isSamsung && "sm-j111f".equals(model, ignoreCase = true)) || (isOppo && "A37F".equals(
                        model,
                        ignoreCase = true
                    )) || (isSamsung && "sm-j510fn".equals(model, ignoreCase = true)))
                ) {
                    items.add(PreviewStretchWhenVideoCaptureIsBoundQuirk())
                }
                // Every device flagged by isHuawei passes, whatever its model.
                if (quirkSettings.a(PreviewDelayWhenVideoCaptureIsBoundQuirk::class.java, (isHuawei))
                ) {
                    items.add(PreviewDelayWhenVideoCaptureIsBoundQuirk())
                }
                if (quirkSettings.a(
                        QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk::class.java,
                        isSamsung && A.s_2.c(
                            cameraCharacteristics
                        )
                    )
                ) {
                    items.add(QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk())
                }
                // The condition passes if any K6_2 check returns true, or for one model only when
                // the API level equals exactly 29. It also passes for the isMotorola model
                // literal, for isSamsung devices whose Build.DEVICE is gta8 or gta8wifi, for
                // isSamsung devices whose model p8.x_2.s accepts against "SM-A536", or when
                // E6_2.b() is true. Evaluation stops at the first true term.
                if (quirkSettings.a(
                        ImageCaptureFailedWhenVideoCaptureIsBoundQuirk::class.java,
                        K6_2.a() || K6_2.b() || K6_2.d() || K6_2.c()
                                || ((("pixel 4 xl".equals(model,
                            ignoreCase = true
                        ) && Build.VERSION.SDK_INT == 29))) || (isMotorola && "moto e13".equals(
                            model,
                            ignoreCase = true
                        )) || (isSamsung && ("gta8".equals(
                            Build.DEVICE,
                            ignoreCase = true
                        ) || "gta8wifi".equals(
                            Build.DEVICE,
                            ignoreCase = true
                        ))) || (isSamsung && p8.x_2.s(
                            model,
                            "SM-A536",
                            false
                        )) || (E6_2.b())
                    )
                ) {
                    items.add(ImageCaptureFailedWhenVideoCaptureIsBoundQuirk())
                }
                // The model must equal the literal ignoring case, and LENS_FACING must be 0. The
                // same model with LENS_FACING 1 does not qualify.
                if (quirkSettings.a(
                        TemporalNoiseQuirk::class.java,
                        "Pixel 8".equals(model, ignoreCase = true) && ((cameraCharacteristics as B.f0_2).c(
                                CameraCharacteristics.LENS_FACING) == 0)
                    )
                ) {
                    items.add(TemporalNoiseQuirk())
                }

                // Any one of three routes suffices: the lowercased model is in the quirk's list,
                // E6_2.b() is true, or an isHuawei device has the listed model.
                if (quirkSettings.a(
                        ImageCaptureFailedForVideoSnapshotQuirk::class.java,
                        ImageCaptureFailedForVideoSnapshotQuirk.a.contains(model.lowercase(Locale.ROOT)) || (E6_2.b()) || (isHuawei && "FIG-LX1".equals(model,
                            ignoreCase = true))
                    )
                ) {
                    items.add(ImageCaptureFailedForVideoSnapshotQuirk())
                }
                // The decision rests only on D6_2.a() and the settings; device fields are not
                // consulted here.
                if (quirkSettings.a(
                        AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk::class.java,
                        D6_2.a()
                    )
                ) {
                    items.add(AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk())
                }
                // Works like FlashTooSlowQuirk but with the lowercased model, and requires
                // LENS_FACING 1.
                if (quirkSettings.a(
                        UltraWideFlashCaptureUnderexposureQuirk::class.java,
                        UltraWideFlashCaptureUnderexposureQuirk.a.any {
                            p8.x_2.s(model.lowercase(Locale.ROOT), it, false)
                        } && ((cameraCharacteristics as B.f0_2).c(CameraCharacteristics.LENS_FACING) == 1)
                    )
                ) {
                    items.add(UltraWideFlashCaptureUnderexposureQuirk())
                }
            }else{
                // In this branch no check runs, so items stays empty. The error is logged only
                // when k0_2.f() returns true.
                if (k0_2.f()) {
                    Log.e("CXCP", "Failed to enable quirks: camera metadata injection failed")
                }

            }

            // The wrapper is built even when items is empty, so callers always receive an N.u0_2
            // and never null.
            val quirks = N.u0_2(items);
        if (cameraCharacteristics != null) {
            // The summary produced by N.u0_2.d is logged only on the path where the checks
            // actually ran.
            k0_2.a("CameraQuirks", "camera2 CameraQuirks = ${N.u0_2.d(quirks)}")
        }
            return quirks;



    }

    /**
     * Works like invoke0: reads taskArg.a.get() and casts it, here to x.n_2, throwing
     * ClassCastException on a mismatch.
     */
    private fun invoke29(taskArg: v.d_2): x.n_2 {
        return taskArg.a.get() as x.n_2
    }


}
