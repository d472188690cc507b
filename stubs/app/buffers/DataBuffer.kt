// Stand-in for an unidentified library buffer: TaggedWrapper kind 4 only creates it empty.
package app.buffers

class DataBuffer
