/*
 * Runs each camera frame through the session's barcode scanner, either straight from the media
 * image or through a conditioned bitmap when processBitmaps is set. In NORMAL mode the isBusy flag
 * lets only one frame in at a time, and a SessionRunnable is posted on the main looper
 * detectionDelay milliseconds later. Success goes to a ScanResultHandler on the main thread, while
 * failure is reported to the session and closes the frame.
 */
package app.barcode

import adapters.ListenerAdapter

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

import app.bridge.FrameBitmaps

import camera.CapturedFrame
import camera.FrameAnalyzer

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.common.InputImage

import handlers.ScanResultHandler

import imaging.BitmapProcessor

import kotlin.jvm.internal.Ref

import scanning.DetectionMode

import scheduling.SessionRunnable

class BarcodeImageAnalyzer(
    val session: BarcodeSession,
) : OnFailureListener, FrameAnalyzer {

    override fun analyze(imageProxy: CapturedFrame) {
        val imageInfo = imageProxy.imageInfo
        // A frame without a media image returns here, before any busy flag is set or listener is
        // attached.
        val mediaImage = imageProxy.delegate.getImage() ?: return

        // In NORMAL mode a frame is skipped while another one is being processed.
        if (session.detectionMode == DetectionMode.NORMAL && session.isBusy) {
            imageProxy.close()
            return
        }
        if (session.detectionMode == DetectionMode.NORMAL) {
            session.isBusy = true
        }

        val bitmapRef = Ref.ObjectRef<Bitmap>()

        // Only the bitmap path fills bitmapRef, so the result handler finds it empty when the
        // frame was read from the media image.
        val inputImage = if (session.processBitmaps) {
            val rawBitmap = FrameBitmaps.toBitmap(imageProxy)
            val conditioned = BitmapProcessor.process(rawBitmap)
            bitmapRef.element = conditioned
            rawBitmap.recycle()
            InputImage.fromBitmap(conditioned, imageInfo.getRotationDegrees())
        } else {
            InputImage.fromMediaImage(mediaImage, imageInfo.getRotationDegrees())
        }

        val scanner = session.scanner
        if (scanner != null) {
            val task = scanner.process(inputImage)
            task.addOnSuccessListener(
                TaskExecutors.MAIN_THREAD,
                ListenerAdapter(19, ScanResultHandler(session, imageProxy, inputImage, bitmapRef, 1)),
            )
            // A fresh analyzer acts only as the failure listener and forwards the error text to
            // the session.
            task.addOnFailureListener(BarcodeImageAnalyzer(session))
            task.addOnFailureListener { imageProxy.close() }
        } else {
            imageProxy.close()
        }

        if (session.detectionMode == DetectionMode.NORMAL) {
            Handler(Looper.getMainLooper()).postDelayed(SessionRunnable(1, session), session.detectionDelay)
        }
    }

    override fun onFailure(e: Exception) {
        session.onError(e.localizedMessage ?: e.toString())
    }
}
