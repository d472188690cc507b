// Readable name of the Flutter engine's method result, joined to the stand-in's.
package replies

import io.flutter.plugin.common.MethodChannel

interface Consumer : MethodChannel.Result
