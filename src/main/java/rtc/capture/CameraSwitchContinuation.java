/*
 * Bridges the WebRTC camera switch callbacks to a Kotlin coroutine continuation. On success it
 * stores the new device name and facing in the session's constraints and then resumes with Unit.
 * On error it resumes with a failure that wraps the message in an IllegalStateException.
 */
package rtc.capture;

import kotlin.ResultKt;
import kotlin.Unit;

import app.plugin3.CameraFacing;
import app.plugin3.ConstraintsCopier;

import kotlin.coroutines.Continuation;

import app.camera.StringConcat;

import dorrador.org.webrtc.CameraVideoCapturer;

public final class CameraSwitchContinuation implements CameraVideoCapturer.CameraSwitchHandler {

    public final CameraCapturer session;
    public final Continuation continuation;

    public CameraSwitchContinuation(CameraCapturer session, Continuation safeContinuation) {
        this.session = session;
        this.continuation = safeContinuation;
    }

    @Override
    public final void onCameraSwitchDone(boolean isFrontCamera) {
        CameraCapturer capturer = session;
        ConstraintsCopier currentConstraints = session.format;
        String deviceName = capturer.getDeviceName();
        // A null device name throws here, before resumeWith, so the continuation is not resumed in
        // that case.
        if (deviceName == null) {
            throw new IllegalStateException("Required value was null.");
        }
        // The facing is User when isFrontCamera is true and Environment otherwise; the device name
        // is taken from the session after the switch.
        capturer.format = ConstraintsCopier.copy(currentConstraints, deviceName, isFrontCamera ? CameraFacing.User : CameraFacing.Environment, null, null, null, 16343);

        // Resuming after format is updated means the code after the suspension point sees the new
        // device.
        continuation.resumeWith(Unit.INSTANCE);
    }

    @Override
    public final void onCameraSwitchError(String errorMessage) {
        String str = StringConcat.concat("Switch camera failed: ", errorMessage);
        // createFailure wraps the exception, so resumeWith delivers it to the suspended caller as
        // a thrown failure.
        Object result = ResultKt.createFailure(new IllegalStateException(str));
        continuation.resumeWith(result);
    }

}
