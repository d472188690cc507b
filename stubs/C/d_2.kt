// Stand-in for camera-pipe's camera access holder: k = its handler, j = its executor holder.
package C

class d_2(@JvmField val k: Any?, @JvmField val j: Any?)
