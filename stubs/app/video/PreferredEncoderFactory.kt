// Stand-in for the preferred (hardware) video encoder factory the plugin tries first: the codecs
// and encoders it was given.
package app.video

import dorrador.org.webrtc.VideoCodecInfo
import dorrador.org.webrtc.VideoEncoder
import dorrador.org.webrtc.VideoEncoderFactory

class PreferredEncoderFactory(
    private val codecs: List<VideoCodecInfo> = emptyList(),
    private val encoders: (VideoCodecInfo) -> VideoEncoder? = { null },
) : VideoEncoderFactory {
    override fun createEncoder(info: VideoCodecInfo): VideoEncoder? = encoders(info)

    override fun getSupportedCodecs(): Array<VideoCodecInfo> = codecs.toTypedArray()
}
