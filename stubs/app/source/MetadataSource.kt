// Stand-in for CameraX camera-pipe's camera metadata source (an Android-only library).
package app.source

interface MetadataSource
