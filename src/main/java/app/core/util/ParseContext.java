package app.core.util;

/** The state a parse runs on, handed to each Callback and ParseAction. */
public interface ParseContext {
}
