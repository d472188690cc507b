// Stand-in for an unidentified library singleton: the placeholder value for kinds that carry none.
package app.defaults;

public final class EmptyValue {
    public static final EmptyValue INSTANCE = new EmptyValue();

    private EmptyValue() {
    }
}
