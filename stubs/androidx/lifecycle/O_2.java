// Stand-in for androidx.lifecycle's SavedStateHandlesProvider (lifecycle-viewmodel-savedstate,
// Android-only library): b() is performRestore, which restores the saved handles once.
package androidx.lifecycle;

public class O_2 {
    public boolean restored;

    public void b() {
        restored = true;
    }
}
