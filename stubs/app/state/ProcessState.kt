// Stand-in for a library process state with a rank: idle, pending, ranked or terminal.
package app.state

abstract class ProcessState(val rank: Int)

class IdleState private constructor() : ProcessState(0) {
    companion object {
        @JvmField
        val INSTANCE = IdleState()
    }
}

class PendingState(rank: Int) : ProcessState(rank)

class RankedState(rank: Int) : ProcessState(rank)

class TerminalState(rank: Int) : ProcessState(rank)
