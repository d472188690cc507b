/*
 * Groups unrelated helpers in one class. An instance resamples 16-bit PCM audio, and kind decides
 * whether it drops frames or repeats them. The companion's functions keep no state. They build
 * JSON objects for plugin stores and participants, decode plugin store responses, resolve a camera
 * feature group, set a WebView setting through the boundary interface, and map a stream's format
 * and size to a surface configuration category. The resample branches touch only the buffers
 * passed in, and they advance both buffers' positions as they go; transformSurfaceConfig builds
 * every result through the surfaceConfig overloads.
 */
package app.media.compat

import app.bridge.P5
import android.os.Build
import android.util.Log
import android.util.Size
import android.webkit.WebSettings
import app.log.BatchLogger
import app.dispatch.DispatchingFunction
import participant.BaseParticipant as Participant
import app.plugin.command.PluginStore
import app.plugin.command.PluginStoreItem as PluginStoreEntry
import app.plugin.proto.PluginStoreResponse
import app.poll.status
import app.self.SelfParticipantState
import java.nio.Buffer
import jsonformat.JsonCodec
import java.nio.ShortBuffer
import kotlin.math.ceil
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

/**
 * kind is fixed at construction and only resample reads it: 7 takes the downsampling branch, and
 * every other value takes the upsampling branch.
 */
class CompatHelper(@JvmField val kind: Int) : J.b_2, J6.a_2, O6.a_2 {

    /**
     * Ignores source and sets kind to 1, so an instance made this way always takes the upsampling
     * branch.
     */
    constructor(source: H.b0_2) : this(1)

    /**
     * Returns false for every config.
     */
    override fun a(config: N.C0_2): Boolean = false

    // Kind 7 drops input samples (downsampling); any other kind repeats output samples (upsampling).
    fun resample(input: ShortBuffer, inputSampleRate: Int, output: ShortBuffer, outputSampleRate: Int, channels: Int) {
        when (kind) {
            7 -> {
                if (inputSampleRate < outputSampleRate) {
                    throw IllegalArgumentException("Illegal use of DownsampleAudioResampler")
                }
                if (channels != 1 && channels != 2) {
                    throw IllegalArgumentException("Illegal use of DownsampleAudioResampler. Channels:$channels")
                }
                // Counts are in frames, not shorts: with stereo, a remaining count of 12 gives 6
                // frames. The keep count is the output rate's share of those frames, rounded up,
                // and the rest are dropped.
                val inputSamples = input.remaining() / channels
                var remainingToKeep = ceil(outputSampleRate.toDouble() / inputSampleRate * inputSamples).toInt()
                var remainingToDrop = inputSamples - remainingToKeep
                val keepTotal = remainingToKeep.toFloat()
                // Both ratios start at 1 and fall toward 0 as their counts are spent. The loop
                // takes whichever side has the larger share left, and ties go to keeping, so kept
                // and dropped frames interleave evenly.
                var keepRatio = keepTotal / keepTotal
                val dropTotal = remainingToDrop.toFloat()
                var dropRatio = dropTotal / dropTotal
                // Example, mono 44100 to 22050 with 4 frames: keep 2, drop 2. The loop keeps frame
                // 0 (keep ratio 0.5), skips frame 1 (drop ratio 0.5), keeps frame 2 on the tie,
                // and stops once the keep count reaches 0.
                while (remainingToKeep > 0 && remainingToDrop > 0) {
                    if (keepRatio >= dropRatio) {
                        output.put(input.get())
                        if (channels == 2) {
                            output.put(input.get())
                        }
                        remainingToKeep--
                        keepRatio = remainingToKeep / keepTotal
                        continue
                    }
                    (input as Buffer).position(input.position() + channels)
                    remainingToDrop--
                    dropRatio = remainingToDrop / dropTotal
                }
            }
            else -> {
                // Equal rates pass this check; the output-to-input ratio is at least 1.
                if (inputSampleRate > outputSampleRate) {
                    throw IllegalArgumentException("Illegal use of UpsampleAudioResampler")
                }
                if (channels != 1 && channels != 2) {
                    throw IllegalArgumentException("Illegal use of UpsampleAudioResampler. Channels:$channels")
                }
                var remainingInput = input.remaining() / channels
                // Fake frames are the output frames beyond the input count: ceil(rate ratio ×
                // input frames) minus the input frames. Example, mono 22050 to 44100 with 2
                // frames: fake = 4 − 2 = 2.
                var remainingFake = ceil(outputSampleRate.toDouble() / inputSampleRate * remainingInput).toInt() - remainingInput
                val inputTotal = remainingInput.toFloat()
                var inputRatio = inputTotal / inputTotal
                val fakeTotal = remainingFake.toFloat()
                var fakeRatio = fakeTotal / fakeTotal
                // Real and fake frames interleave the same way as in the downsampling branch, with
                // real frames winning ties. Continuing the example, the loop copies frame 0,
                // repeats it, copies frame 1, and ends when the input count reaches 0, giving f0
                // f0 f1.
                while (remainingInput > 0 && remainingFake > 0) {
                    if (inputRatio >= fakeRatio) {
                        output.put(input.get())
                        if (channels == 2) {
                            output.put(input.get())
                        }
                        remainingInput--
                        inputRatio = remainingInput / inputTotal
                        continue
                    }
                    // Repeat the previously written frame.
                    output.put(output.get(output.position() - channels))
                    // Real frames win the first iteration's tie, so a previous frame always exists
                    // here. Each put moves the position forward by one, so the same backward
                    // offset reads left, then right: with the previous frame at p−2 and p−1, the
                    // first put copies p−2 to p and the second copies p−1 to p+1.
                    if (channels == 2) {
                        output.put(output.get(output.position() - channels))
                    }
                    remainingFake--
                    fakeRatio = remainingFake / fakeTotal
                }
            }
        }
    }

    companion object {
        /**
         * Stringifies element with the given codec, passes the text to p7.a_2.s and returns its
         * result.
         */
        @JvmStatic
        fun serializeToByteString(json: JsonCodec, element: T8.o_2): q9.j_2 =
            p7.a_2.s(json.stringify(element))

        /**
         * Builds one object per store item, in the store's order, with timestamp, peerId, payload
         * and key fields, and wraps them in a T8.f_2. An empty store gives an empty list.
         */
        @JvmStatic
        fun pluginStoreToJson(store: PluginStore): T8.f_2 {
            val entries = ArrayList<T8.o_2>()
            for (entry in store.storeItems) {
                val builder = T8.B_2()
                P5.b(builder, "timestamp", entry.timestamp)
                P5.b(builder, "peerId", entry.peerId)
                builder.b(entry.payload, "payload")
                P5.b(builder, "key", entry.key)
                entries.add(builder.a())
            }
            return T8.f_2(entries)
        }

        /**
         * Writes the participant's identity, host flag and media flags, and P5.c adds whatever
         * DispatchingFunction(11, participant) supplies. participantWithOrgToJson writes the same
         * keys in the same order for the self state, then adds more.
         */
        @JvmStatic
        fun participantToJson(participant: Participant): T8.A_2 {
            val builder = T8.B_2()
            P5.b(builder, "id", participant.id)
            P5.b(builder, "userId", participant.userId)
            P5.b(builder, "name", participant.name)
            P5.b(builder, "picture", participant.pictureUrl)
            P5.a(builder, "isHost", participant.host)
            P5.b(builder, "customParticipantId", participant.customParticipantId)
            P5.c(builder, DispatchingFunction(11, participant))
            P5.a(builder, "videoEnabled", participant.isVideoEnabled)
            P5.a(builder, "audioEnabled", participant.isAudioEnabled)
            return builder.a()
        }

        @JvmStatic
        fun participantWithOrgToJson(selfState: SelfParticipantState, organizationId: String): T8.A_2 {
            val builder = T8.B_2()
            P5.b(builder, "id", selfState.id)
            P5.b(builder, "userId", selfState.userId)
            P5.b(builder, "name", selfState.name)
            P5.b(builder, "picture", selfState.pictureUrl)
            P5.a(builder, "isHost", selfState.host)
            P5.b(builder, "customParticipantId", selfState.customParticipantId)
            P5.c(builder, DispatchingFunction(11, selfState))
            P5.a(builder, "videoEnabled", selfState.videoEnabled)
            P5.a(builder, "audioEnabled", selfState.audioEnabled)
            // Kotlin's lowercase() does not use the device locale, so the status name lower-cases
            // the same way on every device.
            P5.b(builder, "waitlistStatus", selfState.status.name.lowercase())
            P5.b(builder, "organizationId", organizationId)
            P5.a(builder, "isRecorder", selfState.participantFlags.recorder)
            P5.a(builder, "isHidden", selfState.participantFlags.hiddenParticipant)
            return builder.a()
        }

        /**
         * Decodes each item's payload bytes as UTF-8 JSON, keeps the items in order, and maps
         * storeKey to the entry's key.
         */
        @JvmStatic
        fun decodePluginStore(response: PluginStoreResponse, json: JsonCodec): PluginStore {
            val entries = response.storeItems.mapTo(ArrayList()) { item ->
                val payload: T8.o_2 = try {
                    json.parse(item.payload.utf8())
                } catch (e: Exception) {
                    // A payload that fails to parse is logged and replaced by an empty JSON
                    // object, so one bad item does not fail the whole store.
                    BatchLogger.error("DefaultPluginsSocketHandler: Failed to decode plugin store item payload", e)
                    T8.A_2(emptyMap())
                }
                PluginStoreEntry(item.timestamp, item.peerId, item.storeKey, payload)
            }
            return PluginStore(response.pluginId, response.storeName, entries)
        }

        @JvmStatic
        fun surfaceConfig(type: N.J0_2, size: N.H0_2, streamUseCase: N.F0_2): N.L0_2 =
            N.L0_2(type, size, streamUseCase)

        /**
         * Uses N.L0_2.e as the stream use case.
         */
        @JvmStatic
        fun surfaceConfig(type: N.J0_2, size: N.H0_2): N.L0_2 = surfaceConfig(type, size, N.L0_2.e)

        /**
         * Returns null when the session asks for no features and the resolved group on success,
         * and it throws IllegalArgumentException for every other outcome. Every required feature
         * must be met, while preferred features that are not met are dropped and logged.
         */
        @JvmStatic
        fun resolveFeatureGroup(sessionConfig: H.m0_2, cameraInfo: N.C_2): J.c_2? {
            val resolver = J.q_2(14, cameraInfo)
            val preferredFeatures = sessionConfig.d as List<I.b_2>
            a5.k0_2.a("ResolvedFeatureGroup", "resolveFeatureGroup: sessionConfig = $sessionConfig, lensFacing = ${cameraInfo.l()}")
            val requiredFeatures = sessionConfig.g as Set<I.b_2>
            if (requiredFeatures.isEmpty() && preferredFeatures.isEmpty()) {
                // No feature group selected.
                return null
            }

            val useCases = sessionConfig.e as List<H.M0>
            if (requiredFeatures.isEmpty() && preferredFeatures.isEmpty()) {
                throw IllegalArgumentException("Must have at least one required or preferred feature")
            }
            // The checks run in a fixed order, and the first failure becomes the result. An
            // UNDEFINED use case is checked first, then the first required feature for which
            // J.q_2.p reports something missing. Only after both pass does the resolver see the
            // filtered preferred list.
            val resolution: Any = run {
                for (useCase in useCases) {
                    if (J.e_2.a(useCase) == J.g_2.UNDEFINED) {
                        return@run L.d_2(useCase)
                    }
                }
                for (feature in requiredFeatures) {
                    val missing = J.q_2.p(feature, useCases)
                    if (missing != null) {
                        return@run missing
                    }
                }
                val filteredPreferredFeatures = preferredFeatures.filter { feature ->
                    val missing = J.q_2.p(feature, useCases)
                    if (missing != null) {
                        a5.k0_2.a("DefaultFeatureGroupResolver", "resolveFeatureGroup: filtered out preferred feature due to $missing")
                    }
                    missing == null
                }
                a5.k0_2.a("DefaultFeatureGroupResolver", "resolveFeatureGroup: filteredPreferredFeatures = $filteredPreferredFeatures")
                resolver.m(sessionConfig, filteredPreferredFeatures, 0, R7.t_2.X)
            }
            // Maps each outcome to a return or an exception: L.b_2 carries the group, L.c_2 is
            // reported as an unsupported feature group, L.d_2 names an unsupported item, and L.e_2
            // names an item that must be added for another.
            when (resolution) {
                is L.b_2 -> {
                    val resolvedFeatureGroup = resolution.a
                    a5.k0_2.a("ResolvedFeatureGroup", "resolvedFeatureGroup = $resolvedFeatureGroup")
                    return resolvedFeatureGroup
                }
                is L.c_2 -> throw IllegalArgumentException("Feature group is not supported")
                is L.d_2 -> throw IllegalArgumentException("${resolution.a} is not supported")
                is L.e_2 -> throw IllegalArgumentException("${resolution.a} must be added for ${resolution.b}")
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Throws UnsupportedOperationException when the A2.m_2.d check fails, before settings is
         * touched.
         */
        @JvmStatic
        fun setSettingEnabled(settings: WebSettings, enabled: Boolean) {
            if (!A2.m_2.d.b()) {
                throw UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK")
            }
            val adapter: A2.j_2 = try {
                A2.j_2(
                    1,
                    v9.a_2.a(
                        WebSettingsBoundaryInterface::class.java,
                        (A2.n_2.a.Y as WebkitToCompatConverterBoundaryInterface).convertSettings(settings)
                    ) as WebSettingsBoundaryInterface
                )
            } catch (e: ClassCastException) {
                // A failed conversion is tolerated only on API 30 for the platform's
                // WebSettingsWrapper class. On any other build or class, the ClassCastException
                // propagates.
                if (Build.VERSION.SDK_INT != 30
                    || "android.webkit.WebSettingsWrapper" != settings.javaClass.canonicalName) {
                    throw e
                }
                Log.e(
                    "WebSettingsCompat",
                    "Error converting WebSettings to Chrome implementation. All AndroidX method calls on this WebSettings instance will be no-op calls. See https://crbug.com/388824130 for more info.",
                    e
                )
                // Carries on with an adapter built over null instead of failing, and the setting
                // call below still runs against that adapter.
                A2.j_2(1, null)
            }
            adapter.s(enabled)
        }

        /**
         * Picks a size category from the first rule that matches, testing smaller tiers first, so
         * the smallest tier the area fits wins. The config type comes from N.L0_2.h for the format
         * and defaults to PRIV. Example in the default path, assuming the VGA bound is smaller:
         * with a PREVIEW bound of 1920x1080 and a RECORD bound of 3840x2160, a 2560x1440 stream
         * (3,686,400 pixels) exceeds 2,073,600 but fits within 8,294,400, so it becomes RECORD.
         */
        @JvmStatic
        fun transformSurfaceConfig(
            imageFormat: Int,
            size: Size,
            sizeDefinition: N.o_2,
            cameraMode: Int,
            configSource: N.I0_2,
            streamUseCase: N.F0_2,
        ): N.L0_2 {
            val maximumSizes = sizeDefinition.f
            val configType = (N.L0_2.h.get(imageFormat) as N.J0_2?) ?: N.J0_2.PRIV
            var configSize = N.H0_2.NOT_SUPPORT
            val area = size.width * size.height
            // cameraMode 1 has only two tiers; an area above both stays NOT_SUPPORT.
            if (cameraMode == 1) {
                if (area <= W.a_2.a(sizeDefinition.b.get(imageFormat) as Size)) {
                    configSize = N.H0_2.S720P_16_9
                } else if (area <= W.a_2.a(sizeDefinition.d.get(imageFormat) as Size)) {
                    configSize = N.H0_2.S1440P_4_3
                }
            } else if (configSource == N.I0_2.FEATURE_COMBINATION_TABLE) {
                // Feature-combination sizes must match a candidate exactly rather than fit under
                // it. If none matches, the exact maximum size for the format maps to MAXIMUM.
                val maximumSize = maximumSizes.get(imageFormat) as Size?
                for (candidate in N.L0_2.f) {
                    if (size == candidate.b()) {
                        configSize = candidate
                        break
                    }
                }
                if (configSize == N.H0_2.NOT_SUPPORT && size == maximumSize) {
                    configSize = N.H0_2.MAXIMUM
                }
            } else if (area <= W.a_2.a(sizeDefinition.a)) {
                configSize = N.H0_2.VGA
            } else if (area <= sizeDefinition.c.width * sizeDefinition.c.height) {
                configSize = N.H0_2.PREVIEW
            } else if (area <= sizeDefinition.e.width * sizeDefinition.e.height) {
                configSize = N.H0_2.RECORD
            } else {
                val maximumSize = maximumSizes.get(imageFormat) as Size?
                val ultraMaximumSize = sizeDefinition.i.get(imageFormat) as Size?
                if ((maximumSize == null || area <= maximumSize.width * maximumSize.height) && cameraMode != 2) {
                    return surfaceConfig(configType, N.H0_2.MAXIMUM, streamUseCase)
                }
                if (ultraMaximumSize != null && area <= ultraMaximumSize.width * ultraMaximumSize.height) {
                    configSize = N.H0_2.ULTRA_MAXIMUM
                }
            }
            return surfaceConfig(configType, configSize, streamUseCase)
        }
    }
}
