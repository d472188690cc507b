package time.format

import app.core.util.ParseContext

/** A step run on a parse's context. */
fun interface ParseAction {
    fun invoke(context: ParseContext)
}
