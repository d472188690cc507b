// Stand-in for emoji2's EmojiEditableFactory: a = the creation lock, b = the shared factory,
// c = the DynamicLayout watcher class.
package R0

import android.text.Editable

class a_2 : Editable.Factory() {
    companion object {
        @JvmField val a = Any()
        @JvmField var b: a_2? = null
        @JvmField var c: Class<*>? = null
    }
}
