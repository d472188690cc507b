package app.participant

/**
 * The participant controller as the room-state snapshot (MediaHub kind 5) reads it: the joined
 * participants, the participants on the current page, the screen shares, the pinned participant,
 * the active speaker and the grid's paging; and the waiting room, when one is attached.
 */
internal class RoomSnapshot(private val controller: ParticipantController) : D3.G_2, Y3.h_2 {

    private class Entry(private val participant: Participant) : D3.Z_2(participant.participantId) {
        override fun f(): Map<String, Any?> = participant.toMap()
    }

    override val t0: D3.G_2.Joined = object : D3.G_2.Joined {
        override fun r(): List<*> = controller.participants.map { Entry(it) }
    }

    override val u0: D3.G_2.Active = object : D3.G_2.Active {
        override val Z: Any? get() = java.util.concurrent.CopyOnWriteArrayList(controller.pendingParticipants.map { Entry(it) })
    }

    override fun u0(): List<*> = controller.participants.filter { it.screenShareActive }.map { Entry(it) }

    override val x0: String? get() = controller.activeSpeakerId

    override val A0: D3.G_2.Grid get() {
        val page = controller.pageState
        return object : D3.G_2.Grid {
            override val a: Int = page.pageCount
            override val b: Int = page.page
            override val c: Boolean = page.hasNext
            override val d: Boolean = page.hasPrevious
        }
    }

    override val y0: D3.Z_2? get() = controller.participants.find { it.participantId == controller.pinnedPeerId }?.let { Entry(it) }

    override val l0: List<*> get() = controller.waitlistController?.l0.orEmpty().map { Entry(it as Participant) }
}
