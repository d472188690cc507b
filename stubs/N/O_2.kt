// Stand-in for CameraX's CameraRepository.
package N

class O_2
