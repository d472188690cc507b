// Stand-in for the record plugin's recorder interface: b = isRecording, d = isPaused, a = pause,
// e(callback) = stop, c = amplitude [current, max].
package V5

interface c_2 {
    fun b(): Boolean
    fun d(): Boolean
    fun a()
    fun e(callback: b_2)
    fun c(): List<Double>
    fun cancel()
    fun resume()
    fun dispose()
}
