/*
 * Names a field accessor, by default with the accessor's own name, with an optional default value
 * and never a time format.
 */
package format.structure

import defaults.DefaultValue
import time.format.TimeFormat

class NamedFormatElement(
    override val element: FieldAccessor,
    override val name: String = element.name,
    override val defaultValue: DefaultValue? = null
) : FormatElement() {
    override val timeFormat: TimeFormat?
        get() = null
}
