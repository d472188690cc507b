package app.network.models;

import O8.c_2;

public final class VideoStreamConfigCompanion {
    /**
     * Returns the shared VideoStreamConfigSerializer instance, which the constructor check also
     * uses.
     */
    public final c_2 serializer() {
        return VideoStreamConfigSerializer.INSTANCE;
    }
}
