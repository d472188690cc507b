// Stand-in for camera2-pipe-integration's app-level component (Android-only library): keeps what
// its builder was given.
package component

import injection.CameraAppComponentBuilder

class CameraAppComponent(val builder: CameraAppComponentBuilder)
