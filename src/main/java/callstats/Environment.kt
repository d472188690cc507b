package callstats

/** Which call-stats backend the session reports to. */
enum class Environment {
    STAGING,
    PRODUCTION,
}
