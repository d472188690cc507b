package di

/** The component that owns a ScopedGraph (its `holder`). */
class GraphHolder
