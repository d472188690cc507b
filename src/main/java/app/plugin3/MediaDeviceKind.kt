/*
 * Kinds of media device: video input, audio input and audio output.
 */
package app.plugin3

enum class MediaDeviceKind { VideoInput, AudioInput, AudioOutput }
