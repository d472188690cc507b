// Stand-in for androidx.lifecycle's LegacySavedStateHandleController (lifecycle-viewmodel-savedstate,
// Android-only library). The view models here carry no SavedStateHandle, so there is nothing to attach.
package androidx.lifecycle;

public final class N_2 {
    private N_2() {
    }

    public static void a(Object viewModel, Object registry, Lifecycle lifecycle) {
    }
}
