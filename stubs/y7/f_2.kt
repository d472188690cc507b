// Short name of the Flutter engine's messenger (as the record plugin holds it), joined to the stand-in's.
package y7

typealias f_2 = io.flutter.plugin.common.BinaryMessenger
