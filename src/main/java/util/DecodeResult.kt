package util

/** The outcome of decoding an auth token: its payload, or why it could not be read. */
sealed class DecodeResult<out T>

class DecodeSuccess<T>(val payload: T) : DecodeResult<T>()

class DecodeFailure(val error: String) : DecodeResult<Nothing>()
