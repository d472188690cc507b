// Stand-ins for datatransport's SQLite event store (Android-only) by the placeholder names the
// i.kt hub uses: the clock, the function run inside a transaction, the store and a stored event.
package persistence

import android.database.sqlite.SQLiteDatabase
import encoding.Encoding
import priorities.PriorityMapping
import transport.EventInternal
import transport.TransportContext

fun interface Clock {
    fun getTime(): Long
}

fun interface DbFunction {
    fun apply(o: Any?): Any?
}

class PersistedEvent(@JvmField val id: Long, @JvmField val context: TransportContext, @JvmField val event: EventInternal)

class StoreConfig(@JvmField val maxStorageSizeBytes: Long, @JvmField val maxBlobByteSizePerRow: Int)

/** SQLiteEventStore: runs functions in a transaction on its database (tables as datatransport's schema). */
class EventStore(private val database: SQLiteDatabase, @JvmField val config: StoreConfig) : t4.c_2 {
    fun getDatabase(): SQLiteDatabase = database

    fun inTransaction(function: DbFunction): Any? {
        database.beginTransaction()
        try {
            val result = function.apply(database)
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    companion object {
        @JvmField
        val PROTOBUF_ENCODING = Encoding("proto")

        /** The id of the transport_contexts row for this backend, priority and extras, or null. */
        @JvmStatic
        fun getTransportContextId(db: SQLiteDatabase, context: TransportContext): Long? {
            val selection = StringBuilder("backend_name = ? and priority = ?")
            val args = ArrayList<String>()
            args.add(context.backendName)
            args.add(PriorityMapping.toInt(context.priority).toString())
            val extras = context.extras
            if (extras != null) {
                selection.append(" and extras = ?")
                args.add(android.util.Base64.encodeToString(extras, android.util.Base64.DEFAULT))
            } else {
                selection.append(" and extras is null")
            }
            db.query("transport_contexts", arrayOf("_id"), selection.toString(), args.toTypedArray(), null, null, null)
                .use { cursor -> return if (cursor.moveToNext()) cursor.getLong(0) else null }
        }
    }
}
