// Stand-in for camera2-pipe-integration's camera2 interop compat holder (Android-only library);
// only passed along by the tree.
package compat

open class CompatInterop
