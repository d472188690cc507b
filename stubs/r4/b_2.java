// Stand-in for datatransport's Scheduler (Android-only library): schedules an event's upload.
package r4;

public interface b_2 {
}
