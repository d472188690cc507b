package defaults

/** What LazySupplier gives for an index it does not list: a value carrying nothing. */
class DefaultSupplier
