// Stand-in for datatransport's WorkScheduler (Android-only library).
package s4;

public interface d_2 {
}
