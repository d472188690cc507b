package app.network.models;

import kotlinx.serialization.KSerializer;

public final class VideoStreamConfigCompanion {
    /**
     * Returns the shared VideoStreamConfigSerializer instance, which the constructor check also
     * uses.
     */
    public final KSerializer serializer() {
        return VideoStreamConfigSerializer.INSTANCE;
    }
}
