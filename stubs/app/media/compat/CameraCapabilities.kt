// Stand-in for CameraX's camera info a feature group is checked against (Android-only library);
// no member is read by the features in the tree.
package app.media.compat

open class CameraCapabilities
