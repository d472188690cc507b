/*
 * Represents a room participant with three required strings, optional stage type, custom ID,
 * preset ID, picture URL and flags, and a waitlisted boolean. The full constructor takes every
 * field; the shorter one sets the rest to defaults. equals and hashCode read a() and all nine
 * fields, toString the nine fields, and PeerAdapter encodes the same nine under tags 1 to 9, so a
 * new field belongs in all four places.
 */
package app.room

import V6.g_2
import V6.k_2
import V6.r_2
import buffer.j_2

class Peer constructor(

    @JvmField
    val peerId: String,
    @JvmField
    val userId: String,
    @JvmField
    val displayName: String,
    @JvmField
    val stageType: StageType?,
    @JvmField
    val customParticipantId: String?,
    @JvmField
    val presetId: String?,
    @JvmField
    val displayPictureUrl: String?,
    @JvmField
    val waitlisted: Boolean,
    @JvmField
    val flags: PeerFlags?,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {

    /**
     * Shorter constructor. stageType, presetId and flags are null, waitlisted is false and j_2.EMPTY
     * is the last argument.
     */
    internal constructor(
        peerId: String,
        userId: String,
        displayName: String,
        customParticipantId: String?,
        displayPictureUrl: String?
    ) : this(peerId, userId, displayName, null, customParticipantId, null, displayPictureUrl, false, null, j_2.EMPTY)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Peer) return false
        // a() is compared first; two peers with equal fields but different a() values are not
        // equal.
        if (a() != other.a()) return false
        if (peerId != other.peerId) return false
        if (userId != other.userId) return false
        if (displayName != other.displayName) return false
        if (stageType != other.stageType) return false
        if (customParticipantId != other.customParticipantId) return false
        if (presetId != other.presetId) return false
        if (displayPictureUrl != other.displayPictureUrl) return false
        if (waitlisted != other.waitlisted) return false
        if (flags != other.flags) return false
        return true
    }

    override fun hashCode(): Int {
        // Z caches the computed hash; 0 means not computed yet.
        var hash = Z
        if (hash == 0) {
            hash = a().hashCode()
            hash = hash * 37 + peerId.hashCode()
            hash = hash * 37 + userId.hashCode()
            hash = hash * 37 + displayName.hashCode()
            hash = hash * 37 + (stageType?.hashCode() ?: 0)
            hash = hash * 37 + (customParticipantId?.hashCode() ?: 0)
            hash = hash * 37 + (presetId?.hashCode() ?: 0)
            hash = hash * 37 + (displayPictureUrl?.hashCode() ?: 0)
            // waitlisted adds Boolean.hashCode, so this step adds 1231 for true and 1237 for
            // false.
            hash = hash * 37 + waitlisted.hashCode()
            hash = hash * 37 + (flags?.hashCode() ?: 0)
            Z = hash
        }
        return hash
    }

    override fun toString(): String {
        val lines = mutableListOf<String>()
        // peer_id, user_id, display_name and waitlisted are always printed, even as empty strings
        // or false, while the nullable fields appear only when set.
        lines.add("peer_id=$peerId")
        lines.add("user_id=$userId")
        lines.add("display_name=$displayName")
        if (stageType != null) lines.add("stage_type=${stageType}")
        if (customParticipantId != null) lines.add("custom_participant_id=$customParticipantId")
        if (presetId != null) lines.add("preset_id=$presetId")
        if (displayPictureUrl != null) lines.add("display_picture_url=$displayPictureUrl")
        lines.add("waitlisted=$waitlisted")
        if (flags != null) lines.add("flags=${flags}")
        return lines.joinToString(", ", "Peer{", "}")
    }

    internal companion object {
        @JvmField
        val ADAPTER: PeerAdapter = PeerAdapter(g_2.LENGTH_DELIMITED, Peer::class, r_2.PROTO_3, null)
    }
}
