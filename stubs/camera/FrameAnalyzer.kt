// Stand-in for CameraX's ImageAnalysis.Analyzer.
package camera

fun interface FrameAnalyzer {
    fun analyze(imageProxy: CapturedFrame)
}
