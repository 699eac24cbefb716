/*
 * Acts as a completion barrier over a loader dependency graph whose nodes come from firstLoaders
 * and from the successor lists in loadOrder, and the nodes without successors are the tracked
 * leaves. Each getInLine report clears the flags of the leaves downstream of the reporter, marks
 * the reporter loaded, and fires the listener once no flag is false, while reload restores the
 * all-pending state.
 */
package com.taltevik.workorders.database;

import android.os.Bundle;
import android.util.Pair;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks the leaf loaders of a {@link DependencyLoaderManager.Scheme} and notifies the listener
 * once every leaf has been reported as loaded through {@link #getInLine(int)}.
 */

public class DLMBarrier {
    private DependencyLoaderManager.Scheme mScheme;
    /**
     * Maps each leaf id to whether it has reported since its last reset.
     */
    private SparseBooleanArray mLoaded;
    private OnLoadersFinishedListener mOnLoadersFinishedListener;

    DLMBarrier(DependencyLoaderManager.Scheme scheme) {
        mLoaded = new SparseBooleanArray();
        mScheme = scheme;
        reload();
    }

    void reload() {
        mLoaded.clear();
        for (Integer id : getLeafs(mScheme)) {
            mLoaded.put(id, false);
        }
    }

    /**
     * Leaves are ids that are never used as a loadOrder key. Example: firstLoaders {1} and
     * loadOrder {1:[2,3], 2:[4]} mark 1 and 2 true and return [3, 4], ascending by key.
     */
    private List<Integer> getLeafs(DependencyLoaderManager.Scheme scheme) {
        SparseBooleanArray roots = new SparseBooleanArray();
        for (Pair<Integer, Bundle> start : scheme.firstLoaders) {
            roots.put(start.first, false);
        }
        for (int i = 0; i < scheme.loadOrder.size(); i++) {
            int key = scheme.loadOrder.keyAt(i);
            roots.put(key, true);
            for (Integer val : scheme.loadOrder.valueAt(i)) {
                if (roots.indexOfKey(val) < 0) {
                    roots.put(val, false);
                }
            }
        }
        List<Integer> ret = new ArrayList<>();
        for (int i = 0; i < roots.size(); i++) {
            if (!roots.valueAt(i)) ret.add(roots.keyAt(i));
        }
        return ret;
    }

    /**
     * Repeats passes until one adds no id, and expanded ids turn true so that cycles end. In the
     * example, node 1 yields [3, 4], node 2 yields [4] and leaf 3 yields [3].
     */
    private List<Integer> getLeafsFromNode(DependencyLoaderManager.Scheme scheme, int node) {
        SparseBooleanArray roots = new SparseBooleanArray();
        roots.put(node, false);
        boolean worked;
        do {
            worked = false;
            for (int i = 0; i < roots.size(); i++) {
                if (!roots.valueAt(i)) {
                    List<Integer> vals = scheme.loadOrder.get(roots.keyAt(i));
                    if (vals != null) {
                        roots.put(roots.keyAt(i), true);
                        for (Integer val : vals) {
                            if (roots.indexOfKey(val) < 0) {
                                roots.put(val, false);
                                worked = true;
                            }
                        }
                    }
                }
            }
        } while (worked);
        List<Integer> ret = new ArrayList<>();
        for (int i = 0; i < roots.size(); i++) {
            if (!roots.valueAt(i)) ret.add(roots.keyAt(i));
        }
        return ret;
    }

    /**
     * Reset runs first because a reporting leaf is its own downstream leaf, and in the reverse
     * order it would end false. The listener runs under this object's lock, on every report that
     * leaves all flags true.
     */
    synchronized void getInLine(int id) {
        resetFromNode(id);
        mLoaded.put(id, true);
        if (isFull() && mOnLoadersFinishedListener != null) {
            mOnLoadersFinishedListener.onLoadersFinished();
        }
    }

    private void resetFromNode(int id) {
        for (Integer node : getLeafsFromNode(mScheme, id)) {
            mLoaded.put(node, false);
        }
    }

    /**
     * An empty map counts as full.
     */
    private boolean isFull() {
        for (int i = 0; i < mLoaded.size(); i++) {
            if (!mLoaded.valueAt(i)) return false;
        }
        return true;
    }

    public void setOnLoadersFinishedListener(OnLoadersFinishedListener loadersFinishedListener) {
        mOnLoadersFinishedListener = loadersFinishedListener;
    }

    public interface OnLoadersFinishedListener {
        void onLoadersFinished();
    }
}
