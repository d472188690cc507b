package callstats.events

import kotlin.reflect.KClass
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.AbstractPolymorphicSerializer

/**
 * The data an event entry carries as its metaData (the Java events' content): the wire format's
 * sealed EventData. Its implementations are the Java data classes ContentWrapper (CallJoinData),
 * LazySerializerHolder (the empty data object), ParticipantRoleList (NetworkQualityTestData),
 * ValueWrapper (ParticipantRoleData) and EventPair (PingStatsData), and the Kotlin
 * PreCallTestData and RegionalNetworkQualityTestData; EventDataCompanion lists them. The plugin
 * gives it the companion serializer() that returns EventDataSerializer.
 */
@Serializable(with = EventDataSerializer::class)
interface EventEntry

/**
 * The sealed serializer EventDataCompanion builds, as one shared object. It stays a polymorphic
 * serializer, so formats write and read the subtype's serial name beside its fields.
 */
object EventDataSerializer : AbstractPolymorphicSerializer<EventEntry>() {
    @Suppress("UNCHECKED_CAST")
    private val sealed = EventDataCompanion.serializer() as SealedClassSerializer<EventEntry>

    override val baseClass: KClass<EventEntry> = EventEntry::class

    override val descriptor: SerialDescriptor
        get() = sealed.descriptor

    override fun findPolymorphicSerializerOrNull(decoder: CompositeDecoder, klassName: String?) =
        sealed.findPolymorphicSerializerOrNull(decoder, klassName)

    override fun findPolymorphicSerializerOrNull(encoder: Encoder, value: EventEntry) =
        sealed.findPolymorphicSerializerOrNull(encoder, value)
}

/** The other names the entries and serializers give the metadata type. */
typealias EventData = EventEntry
typealias EventMetaData = EventEntry
typealias EntryMetaData = EventEntry
typealias AudioMetaData = EventEntry
