// Stand-in for ML Kit's Barcode: the decoded text and its format (ML Kit's format numbers).
package com.google.mlkit.vision.barcode.common

class Barcode(val rawValue: String?, val format: Int) {
    companion object {
        const val FORMAT_CODE_39 = 2
    }
}
