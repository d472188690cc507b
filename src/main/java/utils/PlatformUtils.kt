package utils

/**
 * The platform helpers, as held by the media client.
 */
interface PlatformUtils
