package com.taltevik.workorders.provider;

import android.text.TextUtils;

import com.taltevik.workorders.networking.model.Base;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Layered store of Base elements. Each beginTransaction adds a layer, and revert drops the newest
 * one. Reads search from the newest layer down.
 */
@Singleton
public class Repository implements IRepository {

    /** The Transaction Stack*/
    private Deque<RepositoryTransaction> mTransactions = new ArrayDeque<>();

    @Inject
    public Repository() {
    }

    /**
     * Pushes a new transaction onto the stack
     * and returns it
     */
    public RepositoryTransaction beginTransaction() {
        // ArrayDeque.push adds at the head, so the peek below returns this new transaction.
        mTransactions.push(new RepositoryTransaction());
        return mTransactions.peek();
    }

    /**
     * <p>
     *     Searches the transactions from the top
     *     of the stack and returns the first element of Type
     * </p>
     */
    @Override
    public <T extends Base> T get(Class<T> type) {
        // ArrayDeque iterates from the head, so the newest transaction is searched first and its
        // match shadows any match in older ones.
        for (RepositoryTransaction transaction : mTransactions) {
            T value = transaction.get(type);
            if (value != null) {
                return value;
            }
        }

        return null;
    }

    @Override
    public <T extends Base> T get(String id) {
        // A null or empty id finds nothing in any transaction, so the result is null.
        for (RepositoryTransaction transaction : mTransactions) {
            T value = transaction.get(id);
            if (value != null) {
                return value;
            }
        }

        return null;
    }

    /**
     * Gets all the items in the repository
     * of the given base type across all
     * transactions
     */
    @Override
    public <T extends Base> List<T> getAll(Class<T> type) {
        List<T> ret = new ArrayList<>();
        // Results are concatenated per layer, newest first. An element stored under the same id in
        // two transactions appears twice.
        for (RepositoryTransaction transaction : mTransactions) {
            ret.addAll(transaction.getAll(type));
        }

        return ret;
    }

    @Override
    public <T extends Base> void put(T current) {
        // New elements always land in the newest transaction, which is created if the stack is
        // empty.
        getCurrentTransaction().put(current);
    }

    /**
     * <p>
     * Removes all elements of the given type from
     * every transaction and then puts the new element
     * in the current transaction.
     * </p>
     */
    @Override
    public <T extends Base> void putUnique(Class<T> clazz, T current) {
        // Removal happens in every layer, not just the newest. Putting afterwards keeps the new
        // element from being removed with the rest.
        for (RepositoryTransaction transaction : mTransactions) {
            transaction.remove(clazz);
        }

        put(current);
    }

    @Override
    public <T extends Base> boolean remove(Class<T> type) {
        boolean removed = false;
        for (RepositoryTransaction transaction : mTransactions) {
            //Use |= here so every transaction is still processed
            removed |= transaction.remove(type);
        }

        return removed;
    }

    @Override
    public boolean remove(String id) {
        boolean removed = false;
        for (RepositoryTransaction transaction : mTransactions) {
            //Use |= here so every transaction is still processed
            removed |= transaction.remove(id);
        }

        return removed;
    }

    /**
     * Gets the current transaction, if there isn't one this
     * method will create it.
     */
    private RepositoryTransaction getCurrentTransaction() {
        // Lazily starting a transaction means put never meets an empty stack.
        if (mTransactions.isEmpty()) {
            beginTransaction();
        }

        return mTransactions.peek();
    }


    /**
     * Reverts the last transaction by popping it off the stack
     */
    public void revert() {
        // Throws NoSuchElementException when no transaction exists. Only puts are undone; removals
        // already applied to older layers stay in effect.
        mTransactions.pop();
    }


    /**
     * A single repository transaction
     */
    public static class RepositoryTransaction implements IRepository {

        /**
         * Keyed by element id, so putting an element whose id is already present replaces it.
         * HashMap order is unspecified, so "first" among several matches is arbitrary.
         */
        private Map<String, Base> mData = new HashMap<>();

        RepositoryTransaction() {
        }

        /**
         * Returns the first element in this
         * transaction that is an instance of Type
         */
        @Override
        public <T extends Base> T get(Class<T> type) {
            for (Map.Entry<String, Base> entry : mData.entrySet()) {
                if (type.isInstance(entry.getValue())) {
                    return (T) entry.getValue();
                }
            }

            return null;
        }

        @Override
        public <T extends Base> T get(String id) {
            return !TextUtils.isEmpty(id) ? (T) mData.get(id) : null;
        }

        /**
         * Gets all the items in this transaction that
         * are instances of the given base type
         */
        @Override
        public <T extends Base> List<T> getAll(Class<T> type) {
            List<T> ret = new ArrayList<>();
            for (Map.Entry<String, Base> entry : mData.entrySet()) {
                if (type.isInstance(entry.getValue())) {
                    ret.add((T) entry.getValue());
                }
            }

            return ret;
        }

        @Override
        public <T extends Base> void put(T current) {
            // An element with an id already stored here overwrites the earlier one.
            mData.put(current.getId(), current);
        }

        /**
         * <p>
         * Removes all elements of the given type
         * and then puts the new element.
         * </p>
         */
        @Override
        public <T extends Base> void putUnique(Class<T> clazz, T current) {
            remove(clazz);
            put(current);
        }

        @Override
        public <T extends Base> boolean remove(Class<T> type) {
            boolean removed = false;
            Set<Map.Entry<String, Base>> actualData = mData.entrySet();
            Iterator<Map.Entry<String, Base>> iterator = actualData.iterator();
            Map.Entry<String, Base> current;
            while (iterator.hasNext()) {
                current = iterator.next();
                if (type.isInstance(current.getValue())) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the entry set.
                    iterator.remove();
                    removed = true;
                }
            }

            return removed;
        }

        @Override
        public boolean remove(String id) {
            // Matches on each element's own id rather than the map key, and stops after the first
            // match.
            Iterator<Map.Entry<String, Base>> iterator = mData.entrySet().iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().getValue().getId(), id)) {
                    iterator.remove();
                    return true;
                }
            }

            return false;
        }
    }
}
