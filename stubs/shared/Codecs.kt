// Stand-in for the transcoder library's shared codec holder.
package shared

class Codecs
