package app.bridge;

import kotlin.ResultKt;

/**
 * The stored form of a Kotlin Result as suspending code passes it around: the value itself, or
 * a failure object carrying the exception.
 */
public final class FailureResults {
    private FailureResults() {
    }

    /** The stored form of a failed Result with this exception. */
    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    /** Throws the exception of a stored failure; does nothing for a value. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
