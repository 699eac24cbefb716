/*
 * Stores directed weighted edges in a map keyed by ordered (from, to) pairs. update overwrites any
 * earlier weight, and getWeight returns null for an absent edge. The vertex set is rebuilt from
 * edge endpoints on each call, so a vertex exists only through an edge.
 */
package com.taltevik.workorders.utils.graph;

import android.util.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Graph<V, W> {
    private Map<Edge<V>, W> mEdges;

    public Graph() {
        mEdges = new HashMap<>();
    }

    public void update(V from, V to, W weight) {
        mEdges.put(new Edge<>(from, to), weight);
    }

    public W getWeight(V from, V to) {
        return mEdges.get(new Edge<>(from, to));
    }

    public void clear() {
        mEdges.clear();
    }

    public Set<V> getVertices() {
        Set<V> vertices = new HashSet<>();
        for (Edge<V> edge : mEdges.keySet()) {
            vertices.add(edge.getFrom());
            vertices.add(edge.getTo());
        }
        return vertices;
    }

    public boolean isEmpty() {
        return mEdges.isEmpty();
    }

    /**
     * Pair supplies equals and hashCode over both elements, so (a, b) and (b, a) are distinct
     * keys.
     */
    private static class Edge<V> extends Pair<V, V> {
        Edge(V from, V to) {
            super(from, to);
        }
        public V getFrom() { return this.first; }
        public V getTo() { return this.second; }
    }
}
