package time.format

/** A time format attached to a format element; NamedFormatElement never has one. */
interface TimeFormat
