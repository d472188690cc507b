package app.plugin3;

import dorrador.org.webrtc.ReferenceElement;

/**
 * Mutable holder. element stays null until something assigns it.
 */
public final class ReferenceHolder {

    public ReferenceElement element;

    /** The constraints app.call2.ConfigInitializer fills (meeting jobs). */
    public CaptureConstraints target;
}
