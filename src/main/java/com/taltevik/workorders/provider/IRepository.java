package com.taltevik.workorders.provider;

import com.taltevik.workorders.networking.model.Base;

import java.util.List;

/**
 * Implemented by Repository and by each RepositoryTransaction, so the same calls work on the whole
 * stack or on one layer. Lookups return null when nothing matches. The remove methods report
 * whether anything was removed.
 */
interface IRepository {

    /**
     * <p>
     *     Returns the first stored element
     *     that is an instance of the given type
     * </p>
     */
    <T extends Base> T get(Class<T> type);

    /**
     * <p>
     *     Returns the first stored element
     *     with the given id
     * </p>
     */
    <T extends Base> T get(String id);

    /**
     * Gets all the items in the repository
     * of the given base type
     */
    <T extends Base> List<T> getAll(Class<T> type);

    /**
     * <p>
     *     Adds a new data element to the
     *     repository context
     * </p>
     */
    <T extends Base> void put(T current);

    /**
     * <p>
     *     Removes all elements of the given type
     *     and then puts the new element.
     * </p>
     */
    <T extends Base> void putUnique(Class<T> clazz, T current);

    /**
     * Removes all the items that are instances of the given type
     * @return whether or not any values were removed
     */
    <T extends Base> boolean remove(Class<T> type);

    /**
     * Removes the values with this id
     * @return whether or not a value was removed
     */
    boolean remove(String id);
}
