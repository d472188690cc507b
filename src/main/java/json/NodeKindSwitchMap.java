/*
 * Maps the NodeKind ordinals of LIST, MAP, POLY_OBJ and OBJ to case numbers 1 through 4, so that
 * switches can branch on them. Kinds not listed keep 0.
 */
package json;

/** Ordinal lookup table for switches over {@link NodeKind}. */
public abstract class NodeKindSwitchMap {
    public static final int[] $SwitchMap$json$NodeKind;

    static {
        int[] table = new int[NodeKind.values().length];
        // A per-constant try keeps an unknown constant from aborting the whole table and leaves
        // its slot at 0.
        try {
            table[NodeKind.LIST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[NodeKind.MAP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[NodeKind.POLY_OBJ.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            table[NodeKind.OBJ.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$json$NodeKind = table;
    }
}
