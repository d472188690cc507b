/*
 * Serializable wrapper around a list of IceServerData whose companion holds a lazily built list
 * serializer, which IceServersWrapperSerializer reads at index 0 when encoding, decoding and
 * listing child serializers.
 */
package app.network.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable
data class IceServersWrapper(
    val iceServers: List<IceServerData>
) {
    companion object {
        // Element serializers, built on first use.
        @JvmField
        val serializers: Array<Lazy<KSerializer<*>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(IceServerData.serializer()) }
        )
    }
}
