/*
 * Computes all-pairs path weights in place on a Graph: each vertex first gets its identity weight
 * to itself, then for each intermediate k every pair (i, j) is overwritten with the Behavior's
 * result for i to j via k.
 */
package com.taltevik.workorders.utils.graph;

import java.util.Set;

public class FloydWarshall {
    private FloydWarshall() {}

    public interface Behavior<V, W> {
        W getIdentityWeight(V vertex);
        W getShortestPath(V from, V to, V via);
    }

    public static <V, W> void run(Graph<V, W> graph, Behavior<V, W> behavior) {
        Set<V> vertices = graph.getVertices();
        for (V v : vertices) {
            graph.update(v, v, behavior.getIdentityWeight(v));
        }

        for (V k : vertices) {
            for (V i : vertices) {
                for (V j : vertices) {
                    graph.update(i, j, behavior.getShortestPath(i, j, k));
                }
            }
        }
    }
}
