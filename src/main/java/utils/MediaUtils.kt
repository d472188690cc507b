package utils

/**
 * The platform's media helpers, as held by the media client.
 */
interface MediaUtils
