/*
 * Holds a create request with a required kind, msid and two flags (paused and screen_share). It
 * also takes an optional description, app_data, mime_type and producing_transport_id, plus
 * unknownFields for k_2. Equality, hashing and the text form all walk a() and then the eight
 * fields in declaration order. The companion ADAPTER, a ProducerRequestAdapter, is passed to the
 * superclass.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.camera.StringConcat
import buffer.j_2

class ProducerCreateRequest(
    val kind: String,
    val paused: Boolean,
    val screen_share: Boolean,
    val description: app.transport.SessionDescription2?,
    val msid: String,
    val app_data: String?,
    val mime_type: String?,
    val producing_transport_id: String?,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {
    /**
     * Lets callers omit the trailing argument; j_2.EMPTY is passed in its place.
     */
    constructor(
        kind: String,
        paused: Boolean,
        screen_share: Boolean,
        description: app.transport.SessionDescription2?,
        msid: String,
        app_data: String?,
        mime_type: String?,
        producing_transport_id: String?
    ) : this(kind, paused, screen_share, description, msid, app_data, mime_type, producing_transport_id, j_2.EMPTY)

    /**
     * A reference match returns true at once. Otherwise a() and all eight fields must match.
     */
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerCreateRequest) return false
        if (a() != other.a()) return false
        if (kind != other.kind) return false
        if (paused != other.paused) return false
        if (screen_share != other.screen_share) return false
        if (description != other.description) return false
        if (msid != other.msid) return false
        if (app_data != other.app_data) return false
        if (mime_type != other.mime_type) return false
        if (producing_transport_id != other.producing_transport_id) return false
        return true
    }

    public override fun hashCode(): Int {
        // Only when Z is 0 are a() and the eight fields folded in with a multiplier of 37. For
        // example, with paused true and screen_share false, the two flags add 1231 and 1237 at
        // their steps, and each null optional adds 0.
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + kind.hashCode()
            result = result * 37 + paused.hashCode()
            result = result * 37 + screen_share.hashCode()
            result = result * 37 + (description?.hashCode() ?: 0)
            result = result * 37 + msid.hashCode()
            result = result * 37 + (app_data?.hashCode() ?: 0)
            result = result * 37 + (mime_type?.hashCode() ?: 0)
            result = result * 37 + (producing_transport_id?.hashCode() ?: 0)
            Z = result
        }
        return result
    }

    public override fun toString(): String {
        // kind, both flags and msid always appear, while description, app_data, mime_type and
        // producing_transport_id appear only when not null. Strings are added through
        // StringConcat.addField, and the flags and description are interpolated.
        val result = mutableListOf<String>()
        StringConcat.addField(kind, "kind=", result)
        result += "paused=$paused"
        result += "screen_share=$screen_share"
        if (description != null) result += "description=$description"
        StringConcat.addField(msid, "msid=", result)
        if (app_data != null) StringConcat.addField(app_data, "app_data=", result)
        if (mime_type != null) StringConcat.addField(mime_type, "mime_type=", result)
        if (producing_transport_id != null) StringConcat.addField(producing_transport_id, "producing_transport_id=", result)
        return result.joinToString(", ", "ProducerCreateRequest{", "}")
    }

    public companion object {
        @JvmField
        public val ADAPTER: ProducerRequestAdapter = ProducerRequestAdapter(
            g_2.LENGTH_DELIMITED,
            ProducerCreateRequest::class,
            r_2.PROTO_3,
            null)
    }
}
