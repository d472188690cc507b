// Stand-in for CameraX camera-pipe's camera metadata config (an Android-only library): a value of
// cache flags or a metadata source.
package app.camera

import app.source.MetadataSource

data class MetadataConfig(val flags: Int, val source: MetadataSource?) {
    constructor(flags: Int) : this(flags, null)

    constructor(source: MetadataSource) : this(0, source)
}
