/*
 * ClientError with the fixed code 4002 and the 180-per-60-seconds message, which also stores the
 * seconds left until reset.
 */
package app.chat2;

import app.ratelimit.RateLimiter;

public final class RateLimitExceededError extends ClientError {
    public final long secondsUntilReset;

    public RateLimitExceededError(RateLimiter limiter, long secondsUntilReset) {
        super(4002, "Rate limit of 180 messages per 60 seconds reached.");
        this.secondsUntilReset = secondsUntilReset;
    }

}
