// Stand-in for a media3 internal that OngoingCallHandler's source-loader role names (a supplier of source factories).
package provider

interface SourceProvider
