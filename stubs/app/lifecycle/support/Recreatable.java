// Stand-in for androidx.savedstate's SavedStateRegistry.AutoRecreated (Android-only library): a
// component built again, by its no-argument constructor, when its owner is restored.
package app.lifecycle.support;

public interface Recreatable {
}
