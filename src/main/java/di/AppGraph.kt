package di

/** The application's dependency graph, the root ScopedGraph's providers are built from. */
class AppGraph
