// Stand-in for the context-bound object that MultiTaskInvoker kind 23 builds from a Context.
package z

import android.content.Context

class b_2(@JvmField val context: Context)
