package app.network.models;

import A.e_2;
import kotlinx.serialization.Serializable;
import S8.Z_2;

@Serializable
public final class VideoStreamConfig {
    public static final VideoStreamConfigCompanion Companion = new VideoStreamConfigCompanion();
    public final int mobile;
    public final int desktop;

    /**
     * seen flags which fields were read; both low bits must be set, so seen=0b01 fails.
     */
    public VideoStreamConfig(int seen, int mobile, int desktop) {
        // both fields are required
        if (0b11 != (seen & 0b11)) {
            Z_2.l(seen, 0b11, VideoStreamConfigSerializer.INSTANCE.getDescriptor());
            // Construction never goes past a failed check; if Z_2.l returns, this throws
            // NullPointerException.
            throw null;
        }
        this.mobile = mobile;
        this.desktop = desktop;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VideoStreamConfig)) return false;
        VideoStreamConfig that = (VideoStreamConfig) other;
        if (this.mobile != that.mobile) return false;
        if (this.desktop != that.desktop) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: mobile=1, desktop=2 gives 1*31+2 = 33.
        return Integer.hashCode(this.mobile) * 31 + Integer.hashCode(this.desktop);
    }

    @Override
    public final String toString() {
        return e_2.k("VideoStreamConfig(mobile=", this.mobile, ", desktop=", this.desktop, ")");
    }
}
