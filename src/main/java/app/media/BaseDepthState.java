package app.media;

/** Base of json.DepthState: holds the depth index it was built with. */
public class BaseDepthState {
    public final int depthIndex;

    public BaseDepthState(int depthIndex) {
        this.depthIndex = depthIndex;
    }
}
