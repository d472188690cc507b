package dorrador.org.webrtc;

/** Stand-in: the element a plugin ReferenceHolder points at. Carries no state of its own. */
public class ReferenceElement {
}
