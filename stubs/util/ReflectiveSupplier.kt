// Stand-in for a media3 internal that OngoingCallHandler's source-loader role builds: it only holds its arguments.
package util

class ReflectiveSupplier(val kind: Int, val factoryClass: Class<*>) : provider.SourceProvider
