/*
 * Predicate that tests whether a Participant argument has the expected participant id. Every case
 * number, including unlisted ones, does the same comparison, so caseId does not change the result.
 * An argument that is not a Participant throws ClassCastException at the cast.
 */
package app.participant

internal class ParticipantMatcher(val expectedId: String, val caseId: Int) : (Any?) -> Boolean {
    override fun invoke(arg: Any?): Boolean {
        val participant = arg as Participant
        val matched = when (caseId) {
            0 -> participant.participantId == expectedId
            1 -> participant.participantId == expectedId
            2 -> participant.participantId == expectedId
            3 -> participant.participantId == expectedId
            4 -> participant.participantId == expectedId
            5 -> participant.participantId == expectedId
            6 -> participant.participantId == expectedId
            7 -> participant.participantId == expectedId
            8 -> participant.participantId == expectedId
            9 -> participant.participantId == expectedId
            else -> participant.participantId == expectedId
        }
        return matched
    }
}
