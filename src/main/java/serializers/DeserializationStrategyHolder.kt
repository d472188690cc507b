package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * The list serializer the call-stats lazies build over one element serializer (kotlinx's
 * ArrayListSerializer); [flags] is the generated call's unused default mask.
 */
@Suppress("UNCHECKED_CAST")
class DeserializationStrategyHolder<E>(element: KSerializer<E>, flags: Int) :
    KSerializer<List<E>> by ListSerializer(element)
