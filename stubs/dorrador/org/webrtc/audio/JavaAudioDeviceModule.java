// Stand-in for WebRTC's JavaAudioDeviceModule, the microphone and speaker device. A plain device
// stand-in: it records nothing by itself; deliverRecordedSamples plays the microphone's part and
// hands a recorded buffer to the samples-ready callback, as the native recorder thread does.
// Only the members the app calls.
package dorrador.org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule {
    private final Context context;
    private final SamplesReadyCallback samplesReadyCallback;
    private final boolean useHardwareAcousticEchoCanceler;
    private final boolean useHardwareNoiseSuppressor;
    private final int audioSource;
    private boolean released;

    private JavaAudioDeviceModule(Builder builder) {
        this.context = builder.context;
        this.samplesReadyCallback = builder.samplesReadyCallback;
        this.useHardwareAcousticEchoCanceler = builder.useHardwareAcousticEchoCanceler;
        this.useHardwareNoiseSuppressor = builder.useHardwareNoiseSuppressor;
        this.audioSource = builder.audioSource;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public SamplesReadyCallback getSamplesReadyCallback() {
        return samplesReadyCallback;
    }

    public boolean isHardwareAcousticEchoCancelerUsed() {
        return useHardwareAcousticEchoCanceler;
    }

    public boolean isHardwareNoiseSuppressorUsed() {
        return useHardwareNoiseSuppressor;
    }

    public int getAudioSource() {
        return audioSource;
    }

    /** The stand-in's microphone: passes one recorded buffer to the samples-ready callback. */
    public void deliverRecordedSamples(AudioSamples samples) {
        if (!released && samplesReadyCallback != null) {
            samplesReadyCallback.onWebRtcAudioRecordSamplesReady(samples);
        }
    }

    /**
     * Only sets a flag that silences deliverRecordedSamples, whereas WebRTC's release frees the
     * native audio device module.
     */
    public void release() {
        released = true;
    }

    public static class Builder {
        private final Context context;
        private SamplesReadyCallback samplesReadyCallback;
        /**
         * These three start at false, false and 0 (MediaRecorder's DEFAULT source), whereas
         * WebRTC's Builder defaults them to whether the device supports built-in echo cancelling
         * and noise suppression, and to VOICE_COMMUNICATION.
         */
        private boolean useHardwareAcousticEchoCanceler;
        private boolean useHardwareNoiseSuppressor;
        private int audioSource;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            this.useHardwareAcousticEchoCanceler = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            this.useHardwareNoiseSuppressor = use;
            return this;
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
            this.samplesReadyCallback = callback;
            return this;
        }

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    /** One buffer of recorded PCM. */
    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public byte[] getData() {
            return data;
        }
    }

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }
}
