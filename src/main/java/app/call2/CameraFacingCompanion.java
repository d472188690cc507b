package app.call2;

/** The companion that CameraFacing holds; nothing reads members from it. */
public final class CameraFacingCompanion {
}
