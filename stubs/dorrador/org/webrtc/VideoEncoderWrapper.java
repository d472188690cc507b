package dorrador.org.webrtc;

/** Stand-in: holds the encoder whose calls the plugin packs into Callables. */
public final class VideoEncoderWrapper {

    public final VideoEncoder encoder;

    public VideoEncoderWrapper(VideoEncoder encoder) {
        this.encoder = encoder;
    }
}
