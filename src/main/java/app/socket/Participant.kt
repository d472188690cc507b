package app.socket

/**
 * An action of the socket client's connection, handed to the listeners of its event hub.
 */
sealed interface Participant

data object Connecting : Participant

data object Connected : Participant

data object ConnectFailed : Participant

data class Disconnected(val code: Int, val message: String) : Participant

data class ReconnectAttempt(val attempt: Int) : Participant

data class ReconnectAttemptFailed(val attempt: Int) : Participant

/**
 * How a reconnection after a dropped connection goes: started, succeeded or given up.
 */
enum class ReconnectState : Participant {
    RECONNECTING,
    RECONNECTED,
    GAVE_UP,
}
