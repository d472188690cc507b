// Stand-in for Play services' API options marker (an Android-only library).
package options;

public interface ScopeOptions {
}
