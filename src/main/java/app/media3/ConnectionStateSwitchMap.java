/*
 * Maps every ConnectionState ordinal to a fixed case number, 1 to 6 in the order New, Connecting,
 * Connected, Failed, Disconnected, Closed. A state not listed keeps 0.
 */
package app.media3;

import events.ConnectionState;

public abstract class ConnectionStateSwitchMap {
    public static final int[] $SwitchMap$app$connection$ConnectionState;

    static {
        // The array is sized by values().length, so each ordinal has a slot. NoSuchFieldError is
        // caught for each entry, so an absent constant only leaves its slot at 0 and does not stop
        // class setup.
        int[] map = new int[ConnectionState.values().length];
        try {
            map[ConnectionState.New.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ConnectionState.Connecting.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[ConnectionState.Connected.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[ConnectionState.Failed.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[ConnectionState.Disconnected.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[ConnectionState.Closed.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$connection$ConnectionState = map;
    }
}
