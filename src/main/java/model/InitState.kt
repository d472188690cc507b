package model

/** How far the meeting's initialization got. */
enum class InitState { InitStarted, InitCompleted, InitFailed }
