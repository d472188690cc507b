package app.barcode

import camera.BoundCamera

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning

import scanning.DetectionMode

/**
 * One barcode scanning session: how frames are picked (detectionMode, and in NORMAL mode the
 * detectionDelay in milliseconds after which the next frame is taken), whether frames are
 * conditioned as bitmaps before scanning, the scanner and the bound camera. Results and errors go
 * to the callbacks.
 */
class BarcodeSession(
    val detectionMode: DetectionMode,
    val detectionDelay: Long,
    val processBitmaps: Boolean,
    private val onResult: (barcodes: List<Any>, image: ByteArray, width: Int, height: Int) -> Unit,
    private val onFailure: (message: String) -> Unit,
    var scanner: BarcodeScanner? = BarcodeScanning.getClient(),
    var camera: BoundCamera? = null,
) {
    /** Set while a frame is being scanned in NORMAL mode; later frames are dropped until it clears. */
    @Volatile
    var isBusy: Boolean = false

    fun onImageCaptured(frames: List<Any>, bytes: ByteArray, width: Int, height: Int) {
        onResult(frames, bytes, width, height)
    }

    fun onError(message: String) {
        onFailure(message)
    }
}
