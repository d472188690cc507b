/*
 * Builds three lookup tables from enum ordinals to switch case numbers. TransceiverDirection maps
 * SendOnly to 1 and RecvOnly to 2, TransportRole maps CONSUMING to 1 and PRODUCING to 2, and
 * TransportDirection maps RECV to 1 and SEND to 2. Any constant not listed keeps 0.
 */
package app.media3;

import app.plugin3.TransceiverDirection;
import app.session.TransportRole;
import app.transport.TransportDirection;

public abstract class TrackSwitchMaps {
    public static final int[] $SwitchMap$app$plugin3$TransceiverDirection;
    public static final int[] $SwitchMap$app$session$TransportRole;
    public static final int[] $SwitchMap$app$transport$TransportDirection;

    static {
        // Each table is sized by its enum's values().length, so every ordinal is in range. Each
        // store catches NoSuchFieldError, so a missing constant leaves 0 and does not stop class
        // setup.
        int[] directionMap = new int[TransceiverDirection.values().length];
        try {
            directionMap[TransceiverDirection.SendOnly.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            directionMap[TransceiverDirection.RecvOnly.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$plugin3$TransceiverDirection = directionMap;
        int[] roleMap = new int[TransportRole.values().length];
        try {
            roleMap[TransportRole.CONSUMING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            roleMap[TransportRole.PRODUCING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$session$TransportRole = roleMap;
        // The receive side gets 1 here, as CONSUMING does above, and the send side gets 2, as
        // PRODUCING does.
        int[] transportMap = new int[TransportDirection.values().length];
        try {
            transportMap[TransportDirection.RECV.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            transportMap[TransportDirection.SEND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$transport$TransportDirection = transportMap;
    }
}
