// Stand-in for media3's ExoPlayer interface (Android-only library); the tree only passes it along
// and casts it to its implementation.
package player

interface VideoPlayer
