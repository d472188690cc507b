/*
 * Keeps the saved value, held value, mutex, last resumed result and flags of one suspended
 * PluginHandler.withLock call.
 */
package app.result;

import app.plugin3.PluginHandler;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

// ContinuationImpl state for PluginHandler.withLock.
public final class LookupContinuation extends ContinuationImpl {
    public final PluginHandler repository;
    public Object value;
    public Object heldValue;
    /**
     * Kept here so the resumed call can reach the same Mutex it was using before it suspended.
     */
    public Mutex lock;
    public int stateFlags;
    public Object result;

    public LookupContinuation(PluginHandler repository, ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // The sign bit marks this as a resumption, and since the first argument is null the
        // resumed call depends on the fields stored here.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.repository.withLock(null, this);
    }

}
