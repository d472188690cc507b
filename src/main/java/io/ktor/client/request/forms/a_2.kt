/*
 * Supplies many unrelated values through one function object whose branch is fixed by the integer
 * X given at construction. Each invoke computes the value for that index again: Unit, fixed
 * date-field messages, ktor MIME lookup tables, empty header lists, nonces, environment checks,
 * the set of backported fixes read from the system properties, and kotlinx serialization
 * strategies for the call-statistics event hierarchy. invoke keeps no state, so a caller that
 * needs one value per index must hold the result itself.
 */
package io.ktor.client.request.forms

import android.os.Build
import O8.b_2 as LazySerializerHolderBase
import kotlinx.serialization.SealedClassSerializer as SealedSerializer
import callstats.ConsumerStatisticsSerializer as CallStatsSerializer
import callstats.ProducerStatisticsSerializer
import callstats.events.AudioOffEntry
import callstats.events.AudioOffEntrySerializer
import callstats.events.AudioOnEntry
import callstats.events.AudioOnEntrySerializer
import callstats.events.AudioPlaybackFailureEntryData as AudioPlaybackFailureEntry
import callstats.events.AudioPlaybackFailureEntrySerializer
import callstats.events.AudioTrackFailureEntryData as AudioTrackFailureEntry
import callstats.events.AudioTrackFailureEntrySerializer
import callstats.events.CallJoinBeginEntryData as CallJoinBeginEntry
import callstats.events.CallJoinBeginEntrySerializer
import callstats.events.RegionalNetworkQualityTestDataSerializer as ChatRepositoryHolder
import callstats.events.DisconnectEntry
import callstats.events.DisconnectEntrySerializer
import callstats.events.DominantSpeakerEvent as DominantSpeakerEntry
import callstats.events.DominantSpeakerEntrySerializer
import callstats.events.BaseEvent as EventEntry
import callstats.events.EventEntry as EventRecord
import callstats.events.LazySerializerHolder
import callstats.events.LegacySwitchEvent as LegacySwitchEntry
import callstats.events.LegacySwitchEntrySerializer
import callstats.events.MediaPermissionEvent as MediaPermissionEntry
import callstats.events.MediaPermissionEntrySerializer
import callstats.events.NetQualityTestBeginEvent as NetworkQualityTestBeginEntry
import callstats.events.NetworkQualityTestBeginEntrySerializer
import callstats.events.NetQualityTestEndEvent as NetworkQualityTestEndEntry
import callstats.events.NetworkQualityTestEndEntrySerializer
import callstats.events.ParticipantRoleEvent as ParticipantRoleToggleEntry
import callstats.events.ParticipantRoleToggleEntrySerializer
import callstats.events.PingStatEvent as PingStatsEntry
import callstats.events.PingStatsEntrySerializer
import callstats.events.PrecallTestBeginEvent as PreCallTestBeginEntry
import callstats.events.PreCallTestBeginEntrySerializer
import callstats.events.PreCallTestCompleteEntry
import callstats.events.PreCallTestCompleteEntrySerializer
import callstats.events.ReconnectAttemptEntry
import callstats.events.ReconnectAttemptEntrySerializer
import callstats.events.ScreenShareRequestedEntry
import callstats.events.ScreenShareRequestedEntrySerializer
import callstats.events.ScreenShareStartedEntry
import callstats.events.ScreenShareStartedEntrySerializer
import callstats.events.ScreenShareStoppedEntryData as ScreenShareStoppedEntry
import callstats.events.ScreenShareStoppedEntrySerializer
import callstats.events.TransportConnectedEntryData as TransportConnectedEntry
import callstats.events.TransportConnectedEntrySerializer
import callstats.events.VideoOffEntry
import callstats.events.VideoOffEntrySerializer
import callstats.events.VideoOnEntry
import callstats.events.VideoOnEntrySerializer
import callstats.events.VideoPlaybackFailureEntry
import callstats.events.VideoPlaybackFailureEntrySerializer
import callstats.events.VideoTrackMutedEvent as VideoTrackFailureEntry
import callstats.events.VideoTrackFailureEntrySerializer
import callstats.events.WebsocketConnectedEvent as WebSocketConnectedEntry
import callstats.events.WebSocketConnectedEntrySerializer
import fixes.BackportedFixes
import io.ktor.http.ContentType
import io.ktor.http.HeaderValue
import io.ktor.http.HeaderValueParam
import io.ktor.util.caseInsensitiveMap
import io.ktor.util.generateNonce
import java.lang.management.ManagementFactory
import java.util.BitSet
import serializers.DeserializationStrategyHolder

/**
 * X selects the branch of invoke, and any value outside 0 to 28, negative ones included, falls to
 * the else branch.
 */
class a_2(@JvmField val X: Int) : () -> Any? {

    /**
     * owner is not read, and instances built this way always take branch 19, the backported-fixes
     * lookup.
     */
    constructor(owner: BackportedFixes) : this(19)

    override fun invoke(): Any? {
        return when (X) {
            0 -> Unit
            1 -> Unit
            2 -> Unit
            3 -> Unit
            4 -> Unit
            // Branches 5 to 9 return fixed messages about date and time fields that are out of
            // range.
            5 -> "day-of-month not in [1,31]"
            6 -> "year >= 1601"
            7 -> "hours > 23"
            8 -> "minutes > 59"
            9 -> "seconds > 59"
            // Groups ktor's cached extension-to-type pairs by extension in a case-insensitive map,
            // so that looking up "PNG" or "png" returns the same list of content types.
            10 -> caseInsensitiveMap<List<ContentType>>().apply { putAll(ktorMimes("getMimes").groupBy({ it.first }, { it.second })) }
            // The inverse grouping maps each content type to all of its extensions, in table
            // order, in an ordinary case-sensitive map.
            11 -> ktorMimes("getMimes").groupBy({ it.second }, { it.first })
            12 -> ArrayList<HeaderValue>()
            13 -> ArrayList<HeaderValueParam>()
            // Unlike branches 10 and 11, this has ktor parse the table again instead of reusing
            // the cached list.
            14 -> ktorMimes("loadMimes")
            // Branches 15 and 16 each produce a new nonce on every call.
            15 -> generateNonce()
            16 -> generateNonce()
            // True only when the JVM was started with an argument that contains jdwp; any
            // Throwable from the management API yields false instead of propagating.
            17 -> try { ManagementFactory.getRuntimeMXBean().inputArguments.toString().contains("jdwp") } catch (e: Throwable) { false }
            // Build.BRAND is compared exactly, so a brand reported in a different case gives
            // false.
            18 -> Build.BRAND == "google"
            19 -> {
                // Reads the backported-fixes bitset from the system properties and
                // returns the indices of its set bits.
                var value = ""
                // SystemProperties is reached by reflection, and if the lookup or call fails,
                // value stays as initialised and no number is parsed below.
                try {
                    val systemProperties = Class.forName("android.os.SystemProperties")
                    val result = systemProperties.getMethod("get", String::class.java, String::class.java)
                        .invoke(systemProperties, "ro.build.backported_fixes.alias_bitset.long_list", "")
                    value = result as String
                } catch (e: Exception) {
                }
                // Parts are parsed in order, and the first one that is not a valid Long ends
                // parsing, so "5,x,2" gives only [5].
                val words = buildList<Long> {
                    for (part in value.split(',')) {
                        try {
                            add(part.toLong())
                        } catch (e: NumberFormatException) {
                            break
                        }
                    }
                }
                // BitSet.valueOf treats word i as bits 64*i to 64*i+63, low bit first: "5,2" sets
                // bits 0, 2 and 65, and size() is 128.
                val bits = BitSet.valueOf(words.toLongArray())
                val size = bits.size()
                // size() counts allocated bits, not set ones, and since valueOf drops trailing
                // zero words, it is zero only when no nonzero word was parsed.
                if (size != 0) {
                    // size is only a capacity hint; index 0 is tested directly because nextSetBit
                    // is first called from 1, and the loop then steps from set bit to set bit
                    // until nextSetBit returns -1.
                    buildSet<Int>(size) {
                        var index = 0
                        while (index >= 0) {
                            if (bits.get(index)) {
                                add(index)
                            }
                            // Stops here so that index + 1 cannot overflow to a negative start
                            // when bit Int.MAX_VALUE is set.
                            if (index == Int.MAX_VALUE) {
                                break
                            }
                            index = bits.nextSetBit(index + 1)
                        }
                    }
                } else {
                    emptySet<Int>()
                }
            }
            20 -> DeserializationStrategyHolder(EventEntry.Companion.serializer(), 0)
            21 -> LazySerializerHolderBase(LazySerializerHolder.INSTANCE, emptyArray())
            22 -> DeserializationStrategyHolder(ChatRepositoryHolder, 0)
            23 -> DeserializationStrategyHolder(ProducerStatisticsSerializer, 0)
            24 -> DeserializationStrategyHolder(CallStatsSerializer, 0)
            // The two arrays are matched by position, so each subclass must sit at the same index
            // as its serializer, and kotlinx rejects arrays of unequal length; both hold 25
            // entries.
            25 -> SealedSerializer(
                "com.mireto.dorrador.internal.callstats.events.EventEntry",
                EventEntry::class,
                arrayOf(
                    AudioOffEntry::class, AudioOnEntry::class, AudioPlaybackFailureEntry::class,
                    AudioTrackFailureEntry::class, CallJoinBeginEntry::class, DisconnectEntry::class,
                    DominantSpeakerEntry::class, LegacySwitchEntry::class, MediaPermissionEntry::class,
                    NetworkQualityTestBeginEntry::class, NetworkQualityTestEndEntry::class,
                    ParticipantRoleToggleEntry::class, PingStatsEntry::class, PreCallTestBeginEntry::class,
                    PreCallTestCompleteEntry::class, ReconnectAttemptEntry::class, ScreenShareRequestedEntry::class,
                    ScreenShareStartedEntry::class, ScreenShareStoppedEntry::class, TransportConnectedEntry::class,
                    VideoOffEntry::class, VideoOnEntry::class, VideoPlaybackFailureEntry::class,
                    VideoTrackFailureEntry::class, WebSocketConnectedEntry::class,
                ),
                arrayOf(
                    AudioOffEntrySerializer, AudioOnEntrySerializer, AudioPlaybackFailureEntrySerializer,
                    AudioTrackFailureEntrySerializer, CallJoinBeginEntrySerializer, DisconnectEntrySerializer,
                    DominantSpeakerEntrySerializer, LegacySwitchEntrySerializer, MediaPermissionEntrySerializer,
                    NetworkQualityTestBeginEntrySerializer, NetworkQualityTestEndEntrySerializer,
                    ParticipantRoleToggleEntrySerializer, PingStatsEntrySerializer, PreCallTestBeginEntrySerializer,
                    PreCallTestCompleteEntrySerializer, ReconnectAttemptEntrySerializer,
                    ScreenShareRequestedEntrySerializer, ScreenShareStartedEntrySerializer,
                    ScreenShareStoppedEntrySerializer, TransportConnectedEntrySerializer, VideoOffEntrySerializer,
                    VideoOnEntrySerializer, VideoPlaybackFailureEntrySerializer, VideoTrackFailureEntrySerializer,
                    WebSocketConnectedEntrySerializer,
                ),
            )
            // EventRecord is the imported EventEntry class, which differs from the EventEntry
            // alias for BaseEvent that branches 20 and 25 use.
            26, 27, 28 -> EventRecord.serializer()
            else -> EventRecord.serializer()
        }
    }
}

/**
 * ktor's extension-to-type table: [getter] "loadMimes" parses it anew, "getMimes" returns ktor's
 * cached copy. Both are public on the JVM but internal to Kotlin, so they are reached by name.
 */
@Suppress("UNCHECKED_CAST")
private fun ktorMimes(getter: String): List<Pair<String, ContentType>> =
    Class.forName("io.ktor.http.MimesKt").getMethod(getter).invoke(null) as List<Pair<String, ContentType>>
