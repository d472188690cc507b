/*
 * Keeps the state of a suspended ParticipantController.parse call: a JsonParser, a cursor
 * controller, a LinkedHashMap, a String key, a step label and the last result. On resumption,
 * invokeSuspend stores the incoming result, marks the label and calls parse again with this same
 * object, so parse can read the saved fields.
 */
package json;

import java.util.LinkedHashMap;

import runtime.JsonParser;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

public final class SuspendStateContinuation extends ContinuationImpl {

    public JsonParser parser;
    public ParticipantController cursor;
    public LinkedHashMap map;
    public String key;
    public int label;
    public Object result;
    public final ParticipantController owner;

    public SuspendStateContinuation(ParticipantController owner, BaseContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }


    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // ORing in Integer.MIN_VALUE sets the sign bit and leaves the lower bits of label
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        // Re-enters parse with this continuation, whose fields hold the saved state; parse's
        // return value is passed back to the coroutine machinery.
        return ParticipantController.parse(owner, null, this);
    }
}
