/*
 * Reads the selected MeetingController dependency afresh on every call, so later changes to the
 * owner's fields are seen.
 */
package app.meeting

/** Returns one of the [MeetingController] dependencies, selected by [index]. */
internal class FieldAccessor(
    private val owner: MeetingController,
    private val index: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        // Indexes 0 to 4 pick fixed fields; any other index, including negatives, yields
        // selfPeerState.
        return when (index) {
            0 -> owner.sockratesSocketService
            1 -> owner._metaController
            2 -> owner._selfController
            3 -> owner._participantController
            4 -> owner._sfuUtils
            else -> owner._selfController.selfPeerState
        }
    }
}
