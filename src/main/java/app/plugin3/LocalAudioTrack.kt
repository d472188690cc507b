/*
 * A local audio track paired with its AudioSource; dispose releases only that source.
 */
package app.plugin3

import dorrador.org.webrtc.AudioSource
import dorrador.org.webrtc.AudioTrack

class LocalAudioTrack(
    track: AudioTrack,
    private val audioSource: AudioSource,
    constraints: CaptureConstraints
) : MediaTrack(track), Disposable {
    override fun dispose() {
        audioSource.dispose()
    }
}
