/*
 * Pairs an offer MediaChannel with a suspend action taking a MediaChannel, both read through
 * getters only.
 */
package media.unifiedplan

import app.plugin3.MediaChannel

class SdpOfferAction(private val offerSdp: MediaChannel, private val action: suspend (MediaChannel) -> Any?) {
    fun getOfferSdp(): MediaChannel = offerSdp
    fun getAction(): suspend (MediaChannel) -> Any? = action
}
