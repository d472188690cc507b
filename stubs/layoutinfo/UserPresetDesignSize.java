// Stand-in for androidx.window's layout consumer (androidx.core Consumer of WindowLayoutInfo,
// Android-only library).
package layoutinfo;

public interface UserPresetDesignSize {
    void accept(LayoutInfo info);
}
