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
    public final Object collect(w8.k_2 collector, U7.c_2 continuation) {
        Object j;
        Object j2;
        Object j3;
        // Selector to label: 0→14, 1→15. Any other selector, negatives included, uses 18. Each
        // branch passes back only the suspension marker and otherwise returns Q7.y_2.a.
        switch (selector) {
            case 0:
                j3 = w8.V_2.j(this.source, new SelectorCollector(collector, 14), continuation);
                if (j3 == V7.a_2.COROUTINE_SUSPENDED) {
                    return j3;
                }
                return Q7.y_2.a;
            case 1:
                j2 = w8.V_2.j(this.source, new SelectorCollector(collector, 15), continuation);
                if (j2 == V7.a_2.COROUTINE_SUSPENDED) {
                    return j2;
                }
                return Q7.y_2.a;
            default:
                j = w8.V_2.j(this.source, new SelectorCollector(collector, 18), continuation);
                if (j == V7.a_2.COROUTINE_SUSPENDED) {
                    return j;
                }
                return Q7.y_2.a;
        }
    }
}
