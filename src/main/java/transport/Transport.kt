package transport

import client.MediaUnifiedPlanClient

/**
 * A media transport as the stats collector reads it: its id, whether it is closed, and the
 * unified-plan handler that holds its peer connection.
 */
interface Transport {
    val id: String
    val closed: Boolean
    val handler: MediaUnifiedPlanClient
}
