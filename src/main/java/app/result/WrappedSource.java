package app.result;

import app.consumer.ConsumerDispatcher;

/**
 * A JwtResult holding a ConsumerDispatcher, with the reference fixed at construction.
 */
public final class WrappedSource implements JwtResult {
    public final ConsumerDispatcher source;

    public WrappedSource(ConsumerDispatcher source) {
        this.source = source;
    }
}
