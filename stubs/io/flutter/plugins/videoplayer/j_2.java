// Stand-in for the video_player plugin's platform-view creation params (a Flutter plugin, not on
// Maven Central) under its short name: a is the player id.
package io.flutter.plugins.videoplayer;

public final class j_2 {
    public Long a;
}
