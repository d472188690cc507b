package app.network.models;

import kotlinx.serialization.Serializable;
import S8.Z_2;
import i1.z_2;

@Serializable
public final class ParticipantPollPreset {
    public static final ParticipantPollPresetCompanion Companion = new ParticipantPollPresetCompanion();
    public final boolean canCreate;
    public final boolean canVote;
    public final boolean canView;

    /**
     * All three low bits of seen must be set; seen=0b110 is rejected before any field is stored.
     */
    public ParticipantPollPreset(int seen, boolean canCreate, boolean canVote, boolean canView) {
        // all three fields are required
        if (0b111 != (seen & 0b111)) {
            Z_2.l(seen, 0b111, ParticipantPollPresetSerializer.INSTANCE.getDescriptor());
            // If Z_2.l returns, this throws NullPointerException, so no poll preset is built from
            // partial input.
            throw null;
        }
        this.canCreate = canCreate;
        this.canVote = canVote;
        this.canView = canView;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ParticipantPollPreset)) return false;
        ParticipantPollPreset that = (ParticipantPollPreset) other;
        if (this.canCreate != that.canCreate) return false;
        if (this.canVote != that.canVote) return false;
        if (this.canView != that.canView) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines exactly the fields equals compares, so equal presets always produce equal
        // hashes.
        int hash = z_2.b(Boolean.hashCode(this.canCreate) * 31, 31, this.canVote);
        return Boolean.hashCode(this.canView) + hash;
    }

    @Override
    public final String toString() {
        return "ParticipantPollPreset(canCreate=" + this.canCreate + ", canVote=" + this.canVote + ", canView=" + this.canView + ")";
    }
}
