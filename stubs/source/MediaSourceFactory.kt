// Stand-in for a media3 internal that OngoingCallHandler's source-loader role names.
package source

interface MediaSourceFactory
