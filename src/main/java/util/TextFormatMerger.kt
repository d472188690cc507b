package util

import textformat.FormatSpec
import textformat.LiteralSpec
import textformat.TextFormat

object TextFormatMerger {
    /**
     * The text format that reads what [formats] read, one after another: each format goes on
     * after every alternative of the one before, and digit runs that meet become one run.
     */
    fun merge(formats: List<TextFormat>): TextFormat =
        simplify(formats.foldRight(TextFormat(emptyList(), emptyList())) { format, rest -> append(format, rest) })

    private fun append(format: TextFormat, next: TextFormat): TextFormat =
        if (format.followedBy.isEmpty()) {
            TextFormat(format.operations + next.operations, next.followedBy)
        } else {
            TextFormat(format.operations, format.followedBy.map { append(it, next) })
        }

    private fun simplify(format: TextFormat): TextFormat {
        val operations = ArrayList<FormatSpec>()
        for (operation in format.operations) {
            val last = operations.lastOrNull()
            if (operation is LiteralSpec && last is LiteralSpec) {
                operations[operations.size - 1] = LiteralSpec(last.digits + operation.digits)
            } else {
                operations.add(operation)
            }
        }
        return TextFormat(operations, format.followedBy.map { simplify(it) })
    }
}
