// Stand-in for CameraX's CameraCoordinator.
package s

class c_2
