package app.result;

import app.sync.TrackProducer;

public final class IdCache {
    public final TrackProducer lock = new TrackProducer();
    /**
     * Volatile, so an id written by one thread is seen by the others.
     */
    public volatile Integer cachedId;
}
