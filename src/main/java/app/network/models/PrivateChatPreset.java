package app.network.models;

import kotlinx.serialization.Serializable;
import S8.Z_2;
import i1.z_2;

@Serializable
public final class PrivateChatPreset {
    public static final PrivateChatPresetCompanion Companion = new PrivateChatPresetCompanion();
    public final boolean canSend;
    public final boolean canReceive;
    public final boolean text;
    public final boolean files;

    /**
     * All four low bits of seen must be set; seen=0b0111 is rejected before any field is stored.
     */
    public PrivateChatPreset(int seen, boolean canSend, boolean canReceive, boolean text, boolean files) {
        // all four fields are required
        if (0b1111 != (seen & 0b1111)) {
            Z_2.l(seen, 0b1111, PrivateChatPresetSerializer.INSTANCE.getDescriptor());
            // If Z_2.l returns, this throws NullPointerException, so a partial preset is never
            // built.
            throw null;
        }
        this.canSend = canSend;
        this.canReceive = canReceive;
        this.text = text;
        this.files = files;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PrivateChatPreset)) return false;
        PrivateChatPreset that = (PrivateChatPreset) other;
        if (this.canSend != that.canSend) return false;
        if (this.canReceive != that.canReceive) return false;
        if (this.text != that.text) return false;
        if (this.files != that.files) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds in exactly the fields equals compares, so equal presets always hash alike.
        int hash = z_2.b(z_2.b(Boolean.hashCode(this.canSend) * 31, 31, this.canReceive), 31, this.text);
        return Boolean.hashCode(this.files) + hash;
    }

    @Override
    public final String toString() {
        return "PrivateChatPreset(canSend=" + this.canSend + ", canReceive=" + this.canReceive + ", text=" + this.text + ", files=" + this.files + ")";
    }
}
