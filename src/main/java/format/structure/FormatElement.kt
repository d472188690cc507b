package format.structure

import defaults.DefaultValue
import time.format.TimeFormat

/** A field that formats refer to: its accessor, name, default value and sign. */
abstract class FormatElement {
    abstract val element: FieldAccessor
    abstract val name: String
    abstract val defaultValue: DefaultValue?
    abstract val timeFormat: TimeFormat?
}
