// Stand-in for datatransport's TransportRuntime (Android-only library); r4's logger is named after it.
package n4;

public final class i {
}
