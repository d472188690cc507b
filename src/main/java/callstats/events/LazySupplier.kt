/*
 * Produces one value per index each time it is invoked. Indices 0 to 15 return the EventEntry
 * serializer, and 16 to 21 build map and list serializers. 22 returns Unit, 23 and 24 assemble
 * lists, and 25 builds a WebRTC audio device module. 26 returns SampleDispatcher, and any other
 * index gives a new DefaultSupplier. The index is fixed at construction, and the branches that
 * construct values build them anew on every call, so a caller wanting a single instance has to
 * keep the first result. The constructor taking a WebSocketClient does not keep the socket and
 * behaves as index 22.
 */
package callstats.events

import android.media.MediaRecorder
import android.os.Build
import app.socket.WebSocketClient
import callstats.InboundAudioStreamStatsSerializer
import callstats.InboundVideoStreamStatsSerializer
import callstats.OutboundAudioStreamStatsSerializer
import callstats.OutboundVideoStreamStatsSerializer
import defaults.DefaultSupplier
import java.util.ArrayList
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import dorrador.org.webrtc.ApplicationContextProvider
import dorrador.org.webrtc.audio.JavaAudioDeviceModule
import vad.SampleDispatcher

@OptIn(ExperimentalSerializationApi::class)
public class LazySupplier(public val index: Int) : () -> Any {
    // Each index yields a different lazily created value.
    override fun invoke(): Any {
        // Indices 0 through 15 all resolve to EventEntry.serializer(), so the result does not
        // depend on which of them is used.
        return when (index) {
            0 -> EventEntry.serializer()
            1 -> EventEntry.serializer()
            2 -> EventEntry.serializer()
            3 -> EventEntry.serializer()
            4 -> EventEntry.serializer()
            5 -> EventEntry.serializer()
            6 -> EventEntry.serializer()
            7 -> EventEntry.serializer()
            8 -> EventEntry.serializer()
            9 -> EventEntry.serializer()
            10 -> EventEntry.serializer()
            11 -> EventEntry.serializer()
            12 -> EventEntry.serializer()
            13 -> EventEntry.serializer()
            14 -> EventEntry.serializer()
            15 -> EventEntry.serializer()
            // 16 and 17 build a map serializer with String keys and nullable contextual values.
            // For those values, the serializer is looked up in the format's serializers module at
            // run time.
            16 -> MapSerializer(
                String.serializer(),
                ContextualSerializer(Any::class).nullable
            )
            17 -> MapSerializer(
                String.serializer(),
                ContextualSerializer(Any::class).nullable
            )

            // 18 to 21 wrap the stream-stats serializers in list serializers, in this order:
            // inbound video, inbound audio, outbound video, outbound audio.
            18 -> ListSerializer(InboundVideoStreamStatsSerializer)
            19 -> ListSerializer(InboundAudioStreamStatsSerializer)
            20 -> ListSerializer(OutboundVideoStreamStatsSerializer)
            21 -> ListSerializer(OutboundAudioStreamStatsSerializer)
            22 -> Unit
            23 -> {
                // The list is filled in a fixed order and then returned: first the two entries
                // built here, then the results of each addAll in turn.
                val combinations = ArrayList<N.G0_2>()
                val first = N.G0_2()
                val useCase = N.L0_2.e
                val priv = N.J0_2.PRIV
                val size1080p = N.H0_2.S1080P_16_9
                first.a(H.G_2.g(priv, size1080p, useCase))
                combinations.add(first)
                val second = N.G0_2()
                val size720p = N.H0_2.S720P_16_9
                second.a(H.G_2.g(priv, size720p, useCase))
                combinations.add(second)
                val maximum169 = N.H0_2.MAXIMUM_16_9
                combinations.addAll(s.A_2.a(size1080p, maximum169))
                val uhd = N.H0_2.UHD
                combinations.addAll(s.A_2.a(size1080p, uhd))
                combinations.addAll(s.A_2.a(size1080p, N.H0_2.S1440P_16_9))
                combinations.addAll(s.A_2.a(size1080p, size1080p))
                combinations.addAll(s.A_2.a(size720p, maximum169))
                combinations.addAll(s.A_2.a(size720p, uhd))
                combinations.addAll(s.A_2.a(size720p, size1080p))
                val xVga = N.H0_2.X_VGA
                val maximum43 = N.H0_2.MAXIMUM_4_3
                combinations.addAll(s.A_2.a(xVga, maximum43))
                combinations.addAll(s.A_2.a(N.H0_2.S1080P_4_3, maximum43))
                combinations
            }
            24 -> {
                // The returned list has already been passed to i1.z_2.d, and then receives second,
                // third and fourth through add, in that order.
                val combinations = ArrayList<N.G0_2>()
                val first = N.G0_2()
                val useCase = N.L0_2.e
                val priv = N.J0_2.PRIV
                val size1080p = N.H0_2.S1080P_16_9
                i1.z_2.q(first, H.G_2.g(priv, size1080p, useCase), priv, size1080p, useCase)
                val second = i1.z_2.d(combinations, first)
                second.a(H.G_2.g(priv, size1080p, useCase))
                second.a(H.G_2.g(priv, N.H0_2.S1440P_16_9, useCase))
                combinations.add(second)
                val third = N.G0_2()
                third.a(H.G_2.g(priv, size1080p, useCase))
                third.a(H.G_2.g(priv, N.H0_2.UHD, useCase))
                combinations.add(third)
                val fourth = N.G0_2()
                fourth.a(H.G_2.g(priv, size1080p, useCase))
                i1.z_2.q(fourth, H.G_2.g(N.J0_2.YUV, size1080p, useCase), priv, size1080p, useCase)
                combinations.add(fourth)
                combinations
            }
            // The hardware echo canceller and noise suppressor are requested only on Android 10
            // (API 29) and above. Captured samples go to SampleDispatcher, and VOICE_COMMUNICATION
            // selects the microphone source tuned for voice calls. A new module is created on
            // every call.
            25 -> JavaAudioDeviceModule.builder(ApplicationContextProvider.getApplicationContext())
                .setUseHardwareAcousticEchoCanceler(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                .setUseHardwareNoiseSuppressor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                .setSamplesReadyCallback(SampleDispatcher)
                .setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
                .createAudioDeviceModule()

            // Returns the same SampleDispatcher object that index 25 registers as its samples
            // callback.
            26 -> SampleDispatcher
            else -> DefaultSupplier()
        }
    }

    /**
     * The socket is not stored. The instance uses index 22, so invoke returns Unit.
     */
    public constructor(socket: WebSocketClient) : this(22)
}
