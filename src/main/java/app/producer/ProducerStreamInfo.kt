package app.producer

import app.plugin3.MediaStream
import app.plugin3.MediaTrack

/**
 * Producer Stream Information
 *
 * Contains streaming information for a producer.
 *
 * @property track Local media track
 * @property stream Media stream
 * @property encodings List of encodings
 * @property codecOptions Codec settings
 * @property appData Application data
 */
class ProducerStreamInfo(
    /** Local media track. */
    val track: MediaTrack?,

    /** Media stream. */
    val stream: MediaStream,

    /** List of encoding parameters. */
    val encodings: List<Any?>?,

    /** Codec */
    val codecOptions: List<*>?,

    /** Application data */
    val appData: Map<String, Any?>?
)
