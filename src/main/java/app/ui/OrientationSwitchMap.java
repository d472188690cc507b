/*
 * Fills, at class load, an ordinal-indexed table giving each listed DeviceOrientation a case
 * number from 1 to 4; any other ordinal stays 0.
 */
package app.ui;

import app.device.DeviceOrientation;

// Maps each DeviceOrientation constant's ordinal to its switch case index
public abstract class OrientationSwitchMap {
    public static final int[] $SwitchMap$app$device$DeviceOrientation;

    static {
        int[] is = new int[DeviceOrientation.values().length];
        // Separate try blocks let a constant missing at run time leave just its own slot at 0
        // while the others still fill.
        try {
            is[DeviceOrientation.PORTRAIT_UP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceOrientation.PORTRAIT_DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceOrientation.LANDSCAPE_LEFT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceOrientation.LANDSCAPE_RIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$device$DeviceOrientation = is;
    }
}
