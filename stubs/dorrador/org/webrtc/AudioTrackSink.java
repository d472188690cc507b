// Stand-in for WebRTC's AudioTrackSink (capture side: the voice-activity detector registers one
// with the recorded-sample dispatcher). Only the member the app calls.
package dorrador.org.webrtc;

import java.nio.ByteBuffer;

public interface AudioTrackSink {
    void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int numberOfChannels,
            int numberOfFrames, long absoluteCaptureTimestampMs);
}
