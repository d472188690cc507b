package unnamed

import app.camera.StringConcat

/** Entries and sizes that the messages' toString and encodedSize share. */
object MessageHelpers {
    @JvmStatic
    fun addBooleanEntry(label: String, value: Boolean, entries: MutableList<String>): Boolean =
        StringConcat.addField(value, label, entries)

    /** The size so far plus the value's size under its tag. */
    @JvmStatic
    fun <E> addSizeWithTag(value: E, adapter: V6.n_2<E>, tag: Int, size: Int): Int = size + adapter.k(tag, value)
}
