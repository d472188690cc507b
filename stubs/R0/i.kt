// Stand-in for emoji2's EmojiTextWatcher over an edit text.
package R0

import android.text.Editable
import android.text.TextWatcher

class i(private val editText: m.m_2) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
