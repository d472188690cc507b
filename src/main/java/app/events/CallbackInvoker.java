/*
 * Function0 adapter whose invoke passes null to the wrapped Consumer and returns Unit.INSTANCE;
 * each caseIndex branch makes that same accept(null) call.
 */
package app.events;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import java.util.function.Consumer;

public final class CallbackInvoker implements Function0 {
    public final int caseIndex;
    public final Consumer target;

    public CallbackInvoker(Consumer target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Any caseIndex outside 0 and 1, negative included, reaches the default branch.
        switch (caseIndex) {
            case 0:
                target.accept(null);
                break;
            case 1:
                target.accept(null);
                break;
            default:
                target.accept(null);
                break;
        }
        return Unit.INSTANCE;
    }
}
