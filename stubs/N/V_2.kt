// Short name of CameraX's Config (implementation options of a stream spec).
package N

interface V_2
