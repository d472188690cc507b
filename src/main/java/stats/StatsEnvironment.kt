package stats

/** The call-stats backend, under the name the meeting controller reads it by. */
typealias StatsEnvironment = callstats.Environment
