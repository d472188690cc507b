package app.network.models;

import kotlinx.serialization.Serializable;
import S8.Z_2;
import i1.z_2;

@Serializable
public final class PublicChatPreset {
    public static final PublicChatPresetCompanion Companion = new PublicChatPresetCompanion();
    public final boolean canSend;
    public final boolean text;
    public final boolean files;

    /**
     * All three low bits of seen must be set; seen=0b011 is rejected before any field is stored.
     */
    public PublicChatPreset(int seen, boolean canSend, boolean text, boolean files) {
        // all three fields are required
        if (0b111 != (seen & 0b111)) {
            Z_2.l(seen, 0b111, PublicChatPresetSerializer.INSTANCE.getDescriptor());
            // If Z_2.l returns, this throws NullPointerException, so no partial preset exists.
            throw null;
        }
        this.canSend = canSend;
        this.text = text;
        this.files = files;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PublicChatPreset)) return false;
        PublicChatPreset that = (PublicChatPreset) other;
        if (this.canSend != that.canSend) return false;
        if (this.text != that.text) return false;
        if (this.files != that.files) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses exactly the fields equals compares, keeping hashCode consistent with equals.
        int hash = z_2.b(Boolean.hashCode(this.canSend) * 31, 31, this.text);
        return Boolean.hashCode(this.files) + hash;
    }

    @Override
    public final String toString() {
        return "PublicChatPreset(canSend=" + this.canSend + ", text=" + this.text + ", files=" + this.files + ")";
    }
}
