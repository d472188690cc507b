package H

/** CameraX UseCase. J.e_2.a reads its kind (preview, image capture, video capture) from the class name. */
abstract class M0
