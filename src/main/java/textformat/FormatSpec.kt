package textformat

/** One step of reading text: a run of digits, or constant text. */
interface FormatSpec
