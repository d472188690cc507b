// Stand-in for datatransport's BackendRegistry (Android-only library).
package o4;

public interface f_2 {
}
