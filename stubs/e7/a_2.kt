// Short name of the Flutter engine's messenger, joined to the stand-in's.
package e7

typealias a_2 = io.flutter.plugin.common.BinaryMessenger
