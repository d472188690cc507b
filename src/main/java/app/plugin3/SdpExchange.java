package app.plugin3;

/**
 * Takes the caller's continuation as its last argument, in the style of a suspending call.
 */
public interface SdpExchange extends RtcEntity {
    Object exchangeDescription(String str, kotlin.coroutines.Continuation continuation);
}
