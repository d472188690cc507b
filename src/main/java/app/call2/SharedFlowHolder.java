/*
 * Process-wide static holders: a state flow that starts at false and a value that is built lazily.
 */
package app.call2;

import kotlin.LazyKt;
import callstats.events.LazySupplier;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.LazyThreadSafetyMode;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class SharedFlowHolder {
   public static final MutableStateFlow __flow;
   public static final Object json;


   static {
      __flow = StateFlowKt.MutableStateFlow(false);
      // Mode NONE takes no lock, so the first read should come from a single thread; json holds
      // the Lazy itself, not the value.
      json = LazyKt.lazy(LazyThreadSafetyMode.NONE, new LazySupplier(25));
   }
}
