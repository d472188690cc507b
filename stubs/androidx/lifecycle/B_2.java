// Stand-in for an androidx.lifecycle internal (Android-only library), short-named: TaggedWrapper
// kind 15 only creates it.
package androidx.lifecycle;

public class B_2 {
}
