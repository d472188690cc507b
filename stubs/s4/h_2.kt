// Stand-in for datatransport's WorkInitializer: the executor, event store, scheduler and guard.
package s4

import java.util.concurrent.Executor

class h_2(
    @JvmField val a: Executor,
    @JvmField val b: t4.c_2,
    @JvmField val c: d_2,
    @JvmField val d: u4.c_2,
)
