package app.plugin3;

/**
 * Mutable holder. element stays null until something assigns it.
 */
public final class ReferenceHolder {

    public ReferenceElement element;
}
