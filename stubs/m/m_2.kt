// Stand-in for AppCompat's AppCompatEditText.
package m

import android.content.Context
import android.widget.EditText

open class m_2(context: Context) : EditText(context)
