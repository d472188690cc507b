package app.ratelimit

/**
 * The limit the chat's RateLimiter reports with its errors.
 */
class RateLimitErrorInfo : RateLimiter
