// Stand-in for androidx.lifecycle's ViewModelStoreOwner (lifecycle-viewmodel, Android-only library).
package androidx.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
