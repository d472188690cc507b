/*
 * Rate limit result holding the seconds left until reset. Equality and hashing use only that
 * value.
 */
package app.chat2;

import app.camera.StringConcat;

public final class LimitBreached implements RateLimitResult {
    public final long secondsUntilReset;

    public LimitBreached(long secondsUntilReset) {
        this.secondsUntilReset = secondsUntilReset;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LimitBreached)) return false;
        LimitBreached that = (LimitBreached) other;
        // Example: new LimitBreached(30) equals another LimitBreached(30) but not
        // LimitBreached(31).
        return this.secondsUntilReset == that.secondsUntilReset;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.secondsUntilReset);
    }

    @Override
    public final String toString() {
        // The result reads LimitBreached(secondsUntilReset=N) for a stored value N.
        return StringConcat.concat("LimitBreached(secondsUntilReset=", this.secondsUntilReset, ")");
    }
}
