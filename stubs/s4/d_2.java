// Stand-in for datatransport's WorkScheduler (Android-only library).
package s4;

public interface d_2 {
    /** Asks for an upload of the context's events; attemptNumber counts tries, force skips the back-off. */
    void schedule(transport.TransportContext context, int attemptNumber, boolean force);
}
