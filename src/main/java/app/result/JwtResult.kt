package app.result

/**
 * What decoding an auth token gives: its claims ([WrappedSource]) or why it is invalid ([Message]).
 */
interface JwtResult
