/*
 * Maps the ClassDiscriminatorMode ordinals to switch case numbers: NONE is 1, POLYMORPHIC is 2 and
 * ALL_JSON_OBJECTS is 3. A mode absent at runtime leaves its slot at 0.
 */
package json;

import kotlinx.serialization.json.ClassDiscriminatorMode;

/** Ordinal lookup table for switches over {@link ClassDiscriminatorMode}. */
public abstract class ObjectTypingSwitchMap {
    public static final int[] $SwitchMap$config$ObjectTyping;

    static {
        int[] table = new int[ClassDiscriminatorMode.values().length];
        // Wrapping each assignment separately means one missing constant cannot stop the others
        // from being recorded.
        try {
            table[ClassDiscriminatorMode.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[ClassDiscriminatorMode.POLYMORPHIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[ClassDiscriminatorMode.ALL_JSON_OBJECTS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$config$ObjectTyping = table;
    }
}
