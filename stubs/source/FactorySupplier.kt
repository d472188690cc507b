// Stand-in for a media3 internal that OngoingCallHandler's source-loader role builds: it only holds its arguments.
package source

class FactorySupplier(val source: Any, val dataFactory: datasource.DataFactory, val kind: Int) : provider.SourceProvider
