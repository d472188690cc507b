package handlers

import android.graphics.Bitmap

import app.barcode.BarcodeSession
import app.barcode.BitmapRotationTask

import camera.CapturedFrame

import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import kotlin.jvm.internal.Ref

/**
 * What a scan's success does, picked by [kind]. 1: a frame with no barcode is closed; otherwise
 * each barcode becomes a map (rawValue, format) and BitmapRotationTask hands them to the session
 * with the frame as a JPEG.
 */
class ScanResultHandler(
    private val session: BarcodeSession,
    private val imageProxy: CapturedFrame,
    private val inputImage: InputImage,
    private val bitmapRef: Ref.ObjectRef<Bitmap>,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (kind) {
            1 -> {
                val barcodes = (result as List<*>).filterIsInstance<Barcode>()
                if (barcodes.isEmpty()) {
                    bitmapRef.element?.recycle()
                    imageProxy.close()
                    return
                }
                val frames = ArrayList<Any>()
                for (barcode in barcodes) {
                    frames.add(mapOf("rawValue" to barcode.rawValue, "format" to barcode.format))
                }
                BitmapRotationTask(bitmapRef, imageProxy, session, frames).run()
            }
            else -> throw IllegalArgumentException("ScanResultHandler kind $kind")
        }
    }
}
