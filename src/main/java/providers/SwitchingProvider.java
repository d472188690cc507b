package providers;

import di.AppGraph;
import di.GraphHolder;
import di.RetainedGraph;

/**
 * One binding of a ScopedGraph, chosen by id. The graph's bindings are not in the tree, so every
 * id fails on get() as a generated graph fails on an unknown id.
 */
public final class SwitchingProvider implements ProviderSupplier {
    public final AppGraph appGraph;
    public final RetainedGraph retainedGraph;
    public final Object graph;
    public final int id;

    public SwitchingProvider(AppGraph appGraph, RetainedGraph retainedGraph, Object graph, int id) {
        this.appGraph = appGraph;
        this.retainedGraph = retainedGraph;
        this.graph = graph;
        this.id = id;
    }

    @Override
    public Object get() {
        throw new AssertionError(id);
    }
}
