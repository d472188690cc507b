package scanning

/** How a barcode session picks frames: NORMAL scans one frame at a time, UNRESTRICTED every frame. */
enum class DetectionMode {
    NORMAL,
    UNRESTRICTED,
}
