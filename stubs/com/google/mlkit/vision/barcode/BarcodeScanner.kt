// Stand-in for ML Kit's barcode scanner. It reads Code 39 only: every row and every column of the
// image's luminance is thresholded into bar and space widths, read both ways, and each run of
// start '*', characters, stop '*' is one barcode. The task is already complete when returned.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

class BarcodeScanner {
    fun process(image: InputImage): Task<List<Barcode>> {
        if (image.width <= 0 || image.height <= 0) {
            return Task.forException(IllegalArgumentException("InputImage width and height should be at least 1"))
        }
        val found = LinkedHashSet<String>()
        val w = image.width
        val h = image.height
        for (y in 0 until h) scanLine(IntArray(w) { image.luminance[y * w + it] }, found)
        for (x in 0 until w) scanLine(IntArray(h) { image.luminance[it * w + x] }, found)
        return Task.forResult(found.map { Barcode(it, Barcode.FORMAT_CODE_39) })
    }

    private fun scanLine(line: IntArray, found: MutableSet<String>) {
        val min = line.min()
        val max = line.max()
        if (max - min < 64) return
        val threshold = (min + max) / 2
        // Run lengths from the first dark pixel on: even indexes are bars, odd ones spaces.
        val runs = ArrayList<Int>()
        var i = line.indexOfFirst { it < threshold }
        if (i < 0) return
        var dark = true
        var count = 0
        while (i < line.size) {
            if ((line[i] < threshold) == dark) {
                count++
            } else {
                runs.add(count)
                dark = !dark
                count = 1
            }
            i++
        }
        if (dark) runs.add(count)
        decode(runs)?.let(found::add)
        decode(runs.reversed())?.let(found::add)
    }

    private fun decode(runs: List<Int>): String? {
        var start = 0
        while (start + 9 <= runs.size) {
            if (charAt(runs, start) == '*') {
                val text = StringBuilder()
                var pos = start + 10
                while (pos + 9 <= runs.size) {
                    val c = charAt(runs, pos) ?: break
                    if (c == '*') return if (text.isEmpty()) null else text.toString()
                    text.append(c)
                    pos += 10
                }
            }
            start += 2
        }
        return null
    }

    /** The character of the nine elements at [from], or null when three of them are not clearly wide. */
    private fun charAt(runs: List<Int>, from: Int): Char? {
        val widths = runs.subList(from, from + 9)
        val sorted = widths.sorted()
        // The three widest must be clearly wider than the six narrow ones.
        if (sorted[6] * 2 < sorted[5] * 3) return null
        val wideFrom = sorted[6]
        var pattern = 0
        for (width in widths) pattern = (pattern shl 1) or (if (width >= wideFrom) 1 else 0)
        val index = PATTERNS.indexOf(pattern)
        return if (index < 0) null else ALPHABET[index]
    }

    private companion object {
        const val ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. \$/+%*"
        val PATTERNS = listOf(
            0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064,
            0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C,
            0x103, 0x043, 0x142, 0x013, 0x112, 0x052, 0x007, 0x106, 0x046, 0x016,
            0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0, 0x085, 0x184, 0x0C4, 0x0A8,
            0x0A2, 0x08A, 0x02A, 0x094,
        )
    }
}
