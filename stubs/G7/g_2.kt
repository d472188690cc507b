// Short name of the Flutter engine's event sink, joined to the stand-in's.
package G7

typealias g_2 = io.flutter.plugin.common.EventChannel.EventSink
