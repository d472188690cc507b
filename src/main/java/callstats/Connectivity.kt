package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The connectivity part of the network information. Its callers only carry it through the
 * serializers, so it has no members of its own yet.
 */
@Serializable
@SerialName("com.mireto.dorrador.internal.callstats.models.Connectivity")
class Connectivity
