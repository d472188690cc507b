// Stand-in for androidx.media (an Android-only library): the version-specific audio attributes
// holder.
package androidx.media;

public interface AudioAttributesImpl {
    Object getAudioAttributes();
}
