/*
 * Turns a scanned frame into a rotated JPEG and hands it to the session. It reuses the bitmap
 * conditioned during analysis when bitmapRef holds one and otherwise converts the frame again. It
 * then rotates by the sensor rotation, optionally conditions the result, calls onImageCaptured,
 * recycles its bitmaps and closes the frame.
 */
package app.barcode

import android.graphics.Bitmap
import android.graphics.Matrix

import app.bridge.FrameBitmaps

import camera.CapturedFrame

import camerainfo.CameraInfoAdapter

import imaging.BitmapProcessor

import java.io.ByteArrayOutputStream
import java.util.ArrayList

import kotlin.jvm.internal.Ref

class BitmapRotationTask(
    val bitmapRef: Ref.ObjectRef<Bitmap>,
    val imageProxy: CapturedFrame,
    val session: BarcodeSession,
    val frames: ArrayList<Any>,
) {

    fun run(): Unit {
        val srcBitmap = bitmapRef.element ?: FrameBitmaps.toBitmap(imageProxy)
        // Falls back to 90 degrees when no camera info is available.
        val rotationDegrees = session.camera?.getCameraInfo()
            ?.let { (it as CameraInfoAdapter).cameraInfo.getSensorRotationDegrees() }
            ?: 90

        val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
        var rotatedBitmap = Bitmap.createBitmap(
            srcBitmap, 0, 0, srcBitmap.width, srcBitmap.height, matrix, true,
        )

        if (session.processBitmaps) {
            val enhanced = BitmapProcessor.process(rotatedBitmap)
            rotatedBitmap.recycle()
            rotatedBitmap = enhanced
        }

        // createBitmap may return the source itself when nothing changes, so the source is
        // recycled only when it is a different object.
        if (srcBitmap != rotatedBitmap) {
            srcBitmap.recycle()
        }

        val outputStream = ByteArrayOutputStream()
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
        val imageData = outputStream.toByteArray()

        // A 640x480 source rotated by 90 degrees reads 480 and 640 here.
        val width = rotatedBitmap.width
        val height = rotatedBitmap.height

        session.onImageCaptured(frames, imageData, width, height)
        rotatedBitmap.recycle()
        imageProxy.close()

        return Unit
    }
}
