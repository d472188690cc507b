package scheduling

import app.barcode.BarcodeSession

/** A runnable picked by [kind]: 1 lets the barcode session take its next frame. */
class SessionRunnable(private val kind: Int, private val session: BarcodeSession) : Runnable {
    override fun run() {
        when (kind) {
            1 -> session.isBusy = false
            else -> throw IllegalArgumentException("SessionRunnable kind $kind")
        }
    }
}
