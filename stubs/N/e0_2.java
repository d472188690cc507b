// Stand-in for CameraX's ImageCaptureConfig: h = retrieveOption(option, default); h0 = buffer
// format option, j0 = image reader proxy provider option.
package N;

import java.util.HashMap;
import java.util.Map;

public class e0_2 {
    public static final Object h0 = "camerax.core.imageCapture.bufferFormat";
    public static final Object j0 = "camerax.core.imageCapture.imageReaderProxyProvider";

    public final Map<Object, Object> options = new HashMap<>();

    public Object h(Object option, Object defaultValue) {
        return options.containsKey(option) ? options.get(option) : defaultValue;
    }

    public int getInputFormat() {
        Object format = options.get("camerax.core.imageInput.inputFormat");
        return format instanceof Integer ? (Integer) format : 256;
    }
}
