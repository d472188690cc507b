/*
 * Builds the polymorphic serializer for the EventData hierarchy by pairing each listed subclass
 * with the serializer that writes it.
 */
package callstats.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlin.reflect.KClass

/**
 * Serializer for polymorphic [EventData] objects.
 */
object EventDataCompanion {
    @OptIn(InternalSerializationApi::class)
    fun serializer(): KSerializer<EventData> {
        val baseClass = EventData::class
        val subclasses = arrayOf<KClass<out EventData>>(
            ContentWrapper::class,
            LazySerializerHolder::class,
            ParticipantRoleList::class,
            ValueWrapper::class,
            EventPair::class,
            PreCallTestData::class,
            RegionalNetworkQualityTestData::class
        )
        // Built from LazySerializerHolder.INSTANCE with no annotations. It takes the second slot
        // so that it lines up with LazySerializerHolder::class.
        val emptyEventDataSerializer = O8.b_2(LazySerializerHolder.INSTANCE, arrayOf<Annotation>())
        // Entries pair with subclasses by position, so both arrays must keep the same order and
        // length. ContentWrapper goes with CallJoinDataSerializer, ParticipantRoleList with
        // NetworkQualityTestDataSerializer, and ValueWrapper with ParticipantRoleDataSerializer.
        val subclassSerializers = arrayOf<KSerializer<out EventData>>(
            CallJoinDataSerializer,
            emptyEventDataSerializer,
            NetworkQualityTestDataSerializer,
            ParticipantRoleDataSerializer,
            PingStatsDataSerializer,
            PreCallTestDataSerializer,
            RegionalNetworkQualityTestDataSerializer
        )
        // When encoding, the runtime class of the value picks the serializer. When decoding, the
        // serial name read from the input picks it, so each subclass serializer needs a distinct
        // name.
        return SealedClassSerializer(
            "com.mireto.dorrador.internal.callstats.events.EventData",
            baseClass,
            subclasses,
            subclassSerializers
        )
    }
}
