// Stand-in for the holder that MultiTaskInvoker kind 0 reads: d = the supplier of its c0.c_2.
package B

import java.util.function.Supplier

class v0_2(@JvmField val d: Supplier<*>)
