// Stand-in for androidx.savedstate's SavedStateRegistryOwner (Android-only library): a lifecycle
// owner with saved state.
package androidx.lifecycle;

public interface u_2 extends LifecycleOwner {
}
