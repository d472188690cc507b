// Stand-in for datatransport's SynchronizationGuard (Android-only library).
package u4;

public interface c_2 {
}
