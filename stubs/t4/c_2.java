// Stand-in for datatransport's EventStore (Android-only library).
package t4;

public interface c_2 {
}
