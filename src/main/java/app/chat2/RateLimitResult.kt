package app.chat2

/**
 * What RateLimiter.checkRateLimit returns: NoneState when the check passed, LimitBreached when the
 * window's limit is used up.
 */
interface RateLimitResult
