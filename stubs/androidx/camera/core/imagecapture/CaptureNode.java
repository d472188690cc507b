// Stand-in for CameraX's CaptureNode: Y = its input, Z = the main reader, h0 = the secondary reader.
package androidx.camera.core.imagecapture;

public class CaptureNode {
    public Object Y;
    public Object Z;
    public Object h0;
}
