// Stand-in for RecyclerView AdapterHelper.UpdateOp: an adapter update kept in a pool.
package pooling

class PooledItem(@JvmField var cmd: Int, @JvmField var positionStart: Int, @JvmField var itemCount: Int, @JvmField var payload: Any?)
