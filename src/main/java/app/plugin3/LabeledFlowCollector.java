package app.plugin3;

import flows.SelectorCollector;
import flows.SourceFlow;

/**
 * Wraps upstream so that each collected value goes through a SelectorCollector. The selector
 * chooses that collector's label.
 */
public final class LabeledFlowCollector implements w8.j_2 {
    public final int selector;
    public final SourceFlow upstream;

    public LabeledFlowCollector(SourceFlow sourceFlow, int i) {
        this.selector = i;
        this.upstream = sourceFlow;
    }

    @Override
    public final Object collect(w8.k_2 collector, kotlin.coroutines.Continuation continuation) {
        Object collect;
        Object suspended;
        Object obj;
        // Selector to label: 0→3, 1→6, 2→8, 3→10, 4→12. Any other selector, negatives included,
        // falls back to 19.
        switch (selector) {
            case 0:
                collect = this.upstream.collect(new SelectorCollector(collector, 3), continuation);
                suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                break;
            case 1:
                collect = this.upstream.collect(new SelectorCollector(collector, 6), continuation);
                suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                break;
            case 2:
                collect = this.upstream.collect(new SelectorCollector(collector, 8), continuation);
                suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                break;
            case 3:
                collect = this.upstream.collect(new SelectorCollector(collector, 10), continuation);
                suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                break;
            case 4:
                collect = this.upstream.collect(new SelectorCollector(collector, 12), continuation);
                suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                break;
            default:
                collect = this.upstream.collect(new SelectorCollector(collector, 19), continuation);
                suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                break;
        }
        // Only the suspension marker is passed back to the caller. Any other upstream result is
        // dropped in favour of kotlin.Unit.INSTANCE. The second check below matches this one.
        if (collect == suspended) {
            obj = collect;
        } else {
            obj = kotlin.Unit.INSTANCE;
        }
        if (obj == suspended) {
            return suspended;
        }
        return kotlin.Unit.INSTANCE;
    }
}
