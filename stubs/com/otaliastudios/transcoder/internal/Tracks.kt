// Stand-in for the transcoder's Tracks: the status of every track type (b), the output formats
// (c) and the track types that take part (d), each a TrackMap.
package com.otaliastudios.transcoder.internal

class Tracks(@JvmField val b: z6.d_2, @JvmField val c: z6.d_2, @JvmField val d: z6.d_2)
