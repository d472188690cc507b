// Stand-in for CameraX's CaptureNode.In: a = main surface, b = secondary surface, c = postview
// surface, f = output formats.
package M;

import android.util.Size;
import java.util.List;

public class a_2 {
    public N.Y_2 a;
    public N.Y_2 b;
    public N.Y_2 c;
    public final Size d;
    public final int e;
    public final List<Integer> f;
    public final boolean g;
    public final X.e_2 h;
    public final X.e_2 i;

    public a_2(Size size, int inputFormat, List<Integer> outputFormats, boolean virtualCamera, X.e_2 requestEdge, X.e_2 errorEdge) {
        d = size;
        e = inputFormat;
        f = outputFormats;
        g = virtualCamera;
        h = requestEdge;
        i = errorEdge;
    }
}
