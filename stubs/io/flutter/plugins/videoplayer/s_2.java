// Stand-in for the video_player plugin's player (a Flutter plugin, not on Maven Central) under its
// short name: h0 is its ExoPlayer.
package io.flutter.plugins.videoplayer;

public class s_2 {
    public player.VideoPlayer h0;
}
