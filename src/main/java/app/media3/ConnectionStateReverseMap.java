/*
 * Maps ConnectionState ordinals to switch case numbers: Failed gives 1, Disconnected gives 2, and
 * every other state stays 0.
 */
package app.media3;

import events.ConnectionState;

public abstract class ConnectionStateReverseMap {
    public static final int[] $SwitchMap$app$connection$ConnectionState;

    static {
        int[] map = new int[ConnectionState.values().length];
        // Each store catches NoSuchFieldError, so a missing constant leaves its slot at 0.
        try {
            map[ConnectionState.Failed.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ConnectionState.Disconnected.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$connection$ConnectionState = map;
    }
}
