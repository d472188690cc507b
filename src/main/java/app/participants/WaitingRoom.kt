package app.participants

/**
 * The waiting room as the host's tasks act on it: let one waiting participant in or turn them away
 * (an id not waiting does nothing), or everyone at once.
 */
interface WaitingRoom {
    suspend fun accept(participantId: String)

    suspend fun reject(participantId: String)

    suspend fun acceptAll()

    suspend fun rejectAll()
}
