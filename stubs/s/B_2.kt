// Stand-in for the context holder that MultiTaskInvoker kind 23 wraps in a z.b_2: X = the context.
package s

import android.content.Context

class B_2(@JvmField val X: Context)
