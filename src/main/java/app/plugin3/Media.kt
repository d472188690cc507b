package app.plugin3

/**
 * An event of a data channel's observer (state change, message, buffered amount).
 */
interface Media
