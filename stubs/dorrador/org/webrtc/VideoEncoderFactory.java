package dorrador.org.webrtc;

/** Stand-in for the WebRTC video encoder factory interface: only the members the plugin calls. */
public interface VideoEncoderFactory {
    VideoEncoder createEncoder(VideoCodecInfo info);

    VideoCodecInfo[] getSupportedCodecs();
}
