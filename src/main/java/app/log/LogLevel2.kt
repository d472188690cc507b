package app.log

import kotlinx.serialization.Serializable

/**
 * The level of a logged entry; warnings and errors are what an oversized batch keeps.
 */
@Serializable
enum class LogLevel2 {
    Debug,
    Info,
    Warn,
    Error,
}

typealias LogLevel = LogLevel2
