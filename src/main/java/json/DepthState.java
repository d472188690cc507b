/*
 * Depth state with a ready-made DEFAULT at depth index 3; the constructor only forwards the index.
 */
package json;

import app.media.BaseDepthState;

public final class DepthState extends BaseDepthState {

    public static final DepthState DEFAULT = new DepthState(3);
    public DepthState(int depthIndex) {
        super(depthIndex);
    }
}
