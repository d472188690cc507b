package app.plugin3;

import flows.SelectorCollector;

/**
 * Collects source through w8.V_2.j with a SelectorCollector whose label the selector chooses.
 */
public final class IndexedFlowCollector implements w8.j_2 {
    public final int selector;
    public final w8.V_2 source;

    public IndexedFlowCollector(w8.V_2 flow, int i) {
        this.selector = i;
        this.source = flow;
    }

    @Override
    public final Object collect(w8.k_2 collector, kotlin.coroutines.Continuation continuation) {
        Object j;
        Object j2;
        Object j3;
        // Selector to label: 0→14, 1→15. Any other selector, negatives included, uses 18. Each
        // branch passes back only the suspension marker and otherwise returns kotlin.Unit.INSTANCE.
        switch (selector) {
            case 0:
                j3 = w8.V_2.j(this.source, new SelectorCollector(collector, 14), continuation);
                if (j3 == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return j3;
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                j2 = w8.V_2.j(this.source, new SelectorCollector(collector, 15), continuation);
                if (j2 == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return j2;
                }
                return kotlin.Unit.INSTANCE;
            default:
                j = w8.V_2.j(this.source, new SelectorCollector(collector, 18), continuation);
                if (j == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return j;
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
