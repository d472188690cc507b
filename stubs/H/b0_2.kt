package H

/** CameraX type taken by CompatHelper's secondary constructor (ignored there). */
interface b0_2
