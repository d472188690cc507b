package format.structure

/** A format structure that is one piece, not a concatenation of several. */
interface SingleFormatStructure : FormatStructure
