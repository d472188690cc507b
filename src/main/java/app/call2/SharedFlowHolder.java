package app.call2;

import app.bridge.LazyBridge;
import callstats.events.LazySupplier;
import app.state.StateHolder;
import app.unit.LazyMode;
import app.util.FlowFactory;

public abstract class SharedFlowHolder {
   public static final StateHolder __flow;
   public static final Object json;


   static {
      __flow = FlowFactory.stateFlow(false);
      json = LazyBridge.lazy(LazyMode.NONE, new LazySupplier(25));
   }
}
