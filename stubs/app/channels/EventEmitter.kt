// Short name of the Flutter event sink (the stand-in io.flutter.plugin.common.EventChannel).
package app.channels

typealias EventEmitter = io.flutter.plugin.common.EventChannel.EventSink
