// Stand-in for the holder that MultiTaskInvoker's fallback kind reads: a = the supplier of its x.n_2.
package v

import java.util.function.Supplier

class d_2(@JvmField val a: Supplier<*>)
