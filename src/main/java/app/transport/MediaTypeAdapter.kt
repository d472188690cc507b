/*
 * Turns a wire integer back into a MediaType: 0 gives AUDIO, 1 gives VIDEO, and any other number,
 * such as 2, gives null.
 */
package app.transport

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class MediaTypeAdapter(type: KClass<MediaType>, syntax: Syntax, identity: MediaType?) :
    EnumAdapter<MediaType>(type, syntax, identity) {
    override fun fromValue(value: Int): MediaType? = when (value) {
            0 -> MediaType.AUDIO
            1 -> MediaType.VIDEO
            else -> null
    }
}
