/*
 * Holds a voter's id and name, which Poll.toMap writes out as a map.
 */
package app.poll

data class PollVote(val id: String, val name: String)
