// Short name of CameraX's surface config type (the kind of stream a surface carries).
package N

enum class J0_2 { PRIV, YUV, JPEG, JPEG_R, RAW }
