// Stand-in for androidx.media (an Android-only library): audio attributes backed by the platform's
// AudioAttributes (API 21+).
package androidx.media;

import android.media.AudioAttributes;

public class AudioAttributesImplApi21 implements AudioAttributesImpl {
    public final AudioAttributes mAudioAttributes;

    public AudioAttributesImplApi21(AudioAttributes audioAttributes) {
        mAudioAttributes = audioAttributes;
    }

    @Override
    public Object getAudioAttributes() {
        return mAudioAttributes;
    }
}
