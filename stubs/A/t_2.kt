// Stand-in for camera-pipe's CameraMetadata as the quirk table holds it (read through B.f0_2).
package A

interface t_2
