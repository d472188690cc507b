// Stand-in for Guava's ImmutableList (not on the build's class path), as the cue list media3 returns.
package collections

class ParticipantController(items: List<Any?>) : List<Any?> by items.toList()
