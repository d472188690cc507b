package di

/** The graph of the bindings that survive configuration changes, beside AppGraph. */
class RetainedGraph
