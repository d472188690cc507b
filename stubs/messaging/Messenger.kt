// Readable name of the Flutter engine's messenger, joined to the stand-in's.
package messaging

typealias Messenger = io.flutter.plugin.common.BinaryMessenger
