package pattern

/** How a date-time format prints a value: constant text and fields, in order. */
interface TextPattern
