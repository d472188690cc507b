/*
 * Wraps one of three client actions as a no-argument function. The constructor fixes the client
 * and a selector, and each invoke call builds a new action object for that client, passes it to
 * E_2, and returns Unit.
 */
package app.media3;

public final class ClientActionRunner implements kotlin.jvm.functions.Function0 {
    public final RealtimeSfuClient client;
    public final int switching_field;

    public ClientActionRunner(RealtimeSfuClient realtimeSfuClient, int i) {
        switching_field = i;
        client = realtimeSfuClient;
    }

    // 0: stop screen share in the client's scope, 1: disable camera, otherwise: disable microphone
    @Override
    public final Object invoke() {
        // Any selector other than 0 or 1, negative values included, takes the microphone branch.
        // Only case 0 passes client.scope, two nulls and the flag 3 along with the action.
        switch (switching_field) {
            case 0:
                app.context.E_2.y(client.scope, null, null, new StopScreenShareCoroutine(client, null), 3);
                break;
            case 1:
                app.context.E_2.D(new DisableCameraAction(client, null));
                break;
            default:
                app.context.E_2.D(new DisableMicAction(client, null));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
