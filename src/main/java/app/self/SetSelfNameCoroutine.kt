/*
 * Overwrites the participant's display name with the given name as is.
 */
package app.self

public suspend fun setSelfNameCoroutine(participant: SelfParticipantState, name: String) {
    participant.displayName = name
}
