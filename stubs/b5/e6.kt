// Short name of the random UUID generator.
package b5

import java.util.UUID

object e6 {
    @JvmStatic
    fun a(): UUID = UUID.randomUUID()
}
