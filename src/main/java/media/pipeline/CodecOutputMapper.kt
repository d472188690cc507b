/*
 * Returns whatever `current()` gives for the input it is called with.
 */
package media.pipeline

import sources.MediaInput

internal object CodecOutputMapper : (MediaInput) -> Any? {
  override fun invoke(output: MediaInput): Any? = output.current()
}
