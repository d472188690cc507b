/*
 * Enumerates the two media kinds with wire values 0 and 1, plus an adapter whose default is AUDIO.
 */
package app.transport

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class MediaType(override val value: Int) : WireEnum {
    AUDIO(0),
    VIDEO(1);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MediaType> = MediaTypeAdapter(MediaType::class, Syntax.PROTO_3, MediaType.AUDIO)
  }
}
