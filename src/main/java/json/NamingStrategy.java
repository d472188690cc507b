package json;

/** Base of the shared strategy singletons EmptyCollector and NullNamingStrategy. */
public abstract class NamingStrategy {
}
