// Stand-in for the video_player plugin's message codec (a Flutter plugin, not on Maven Central)
// under its short name; d is the codec its platform views decode their creation params with.
package io.flutter.plugins.videoplayer;

import io.flutter.plugin.common.MessageCodec;

public final class h_2 {
    public static final MessageCodec<Object> d = codec.ViewArgsCodec.INSTANCE;

    private h_2() {
    }
}
