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
 * @property codecs Codec settings
 * @property encodings List of encodings
 * @property parameters Encoding parameters
 */
class ProducerStreamInfo(
    /** Local media track. */
    val track: MediaTrack?,

    /** Media stream. */
    val stream: MediaStream,

    /** Codec */
    val codecs: List<*>?,

    /** List of encoding parameters. */
    val encodings: List<*>?,

    /** Encoded parameters */
    val parameters: Map<*, *>?
)
