// Stand-in for the context-bound object that MultiTaskInvoker kind 4 builds from a Context.
package H

import android.content.Context

class x0_2(@JvmField val context: Context)
