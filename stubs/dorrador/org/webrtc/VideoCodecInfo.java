package dorrador.org.webrtc;

import java.util.Map;

/** Stand-in for the WebRTC video codec description: a codec name and its SDP parameters. */
public class VideoCodecInfo {
    public final String name;
    public final Map<String, String> params;

    public VideoCodecInfo(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
    }
}
