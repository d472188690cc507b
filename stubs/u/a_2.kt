// Stand-in for camera-pipe's quirk-table input as MultiTaskInvoker kind 28 reads it: a = the
// camera's metadata (null when it could not be read), b = its stream configuration map.
package u

class a_2(@JvmField val a: A.t_2?, @JvmField val b: b_2)
