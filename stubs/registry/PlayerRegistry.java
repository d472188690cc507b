// Stand-in for the video_player plugin's player map (a Flutter plugin, not on Maven Central): its
// players by id, as the platform-view factory (kind 0) looks them up.
package registry;

import android.util.LongSparseArray;

public class PlayerRegistry {
    public final LongSparseArray<Object> players = new LongSparseArray<>();
}
