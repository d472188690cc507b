package app.plugin3;

import flows.SelectorCollector;

/**
 * Resume frame for collector.emit. The value it is resumed with is kept in result, where emit
 * reads it back.
 */
public final class EmitContinuationFourth extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;

    public int state;

    public final SelectorCollector collector;

    public EmitContinuationFourth(SelectorCollector selectorCollector, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.collector = selectorCollector;
    }

    /**
     * On re-entry emit always gets null as its value. The resumed value reaches it only through
     * result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of the label before re-entering emit with this continuation
        this.state |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
