package vad

/**
 * The background-level calibration [SampleProcessor] runs over the first quiet frames, and the
 * loudness range (log10 of the level) it scales later frames into. [remaining] counts the quiet
 * frames still to be measured; the range starts as -5..-1, the floor and a loud voice.
 */
internal class CalibrationState(
    var remaining: Int = 50,
) {
    var calibrated = false
    val energies = ArrayList<Double>()
    var background = 0.0
    var minLog = -5.0
    var maxLog = -1.0
}
