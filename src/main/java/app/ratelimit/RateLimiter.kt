package app.ratelimit

/**
 * The rate limit a rate-limit error was raised under. The chat's errors take it at construction.
 */
interface RateLimiter
