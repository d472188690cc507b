/*
 * RateLimitResult that carries no data and is shared through the INSTANCE constant.
 */
package app.chat2;

public final class NoneState implements RateLimitResult {
    public static final NoneState INSTANCE = new NoneState();
}
