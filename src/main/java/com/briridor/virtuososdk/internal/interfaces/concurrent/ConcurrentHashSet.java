package com.briridor.virtuososdk.internal.interfaces.concurrent;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Elements are keys of a ConcurrentHashMap, so add, contains and remove throw NullPointerException
 * for null. Iteration is weakly consistent and never throws ConcurrentModificationException.
 */
public class ConcurrentHashSet<E> extends AbstractSet<E> implements Set<E> {

    private transient ConcurrentHashMap<E,Object> map;

	// Dummy value to associate with an Object in the backing Map
    private static final Object PRESENT = new Object();

    /**
     * Constructs a new, empty set; the backing <tt>ConcurrentHashMap</tt>
     * instance has default initial capacity (16) and load factor (0.75).
     */
    public ConcurrentHashSet() {
        map = new ConcurrentHashMap<E,Object>();
    }
	 /**
     * Constructs a new, empty set; the backing <tt>ConcurrentHashMap</tt>
     * instance has the specified initial capacity and default load factor (0.75).
     *
     * @param      initialCapacity   the initial capacity of the hash table
     * @throws     IllegalArgumentException if the initial capacity is less
     *             than zero
     */
    public ConcurrentHashSet(int initialCapacity) {
        map = new ConcurrentHashMap<E,Object>(initialCapacity);
    }

    /**
     * Constructs a new, empty set; the backing <tt>ConcurrentHashMap</tt>
     * instance has the specified initial capacity and the specified load factor.
     *
     * @param      initialCapacity   the initial capacity of the hash map
     * @param      loadFactor        the load factor of the hash map
     */
    public ConcurrentHashSet(int initialCapacity, float loadFactor) {
        map = new ConcurrentHashMap<E,Object>(initialCapacity, loadFactor);
    }

    /**
     * Constructs a new set containing the elements in the specified
     * collection.  The <tt>ConcurrentHashMap</tt> is created with default load factor
     * (0.75) and an initial capacity sufficient to contain the elements in
     * the specified collection.
     *
     * @param c the collection whose elements are to be placed into this set
     * @throws NullPointerException if the specified collection is null
     */
    public ConcurrentHashSet(Collection<? extends E> c) {
        // The capacity fits the collection at load 0.75, never below 16. For example, 30 elements
        // give 30/0.75 + 1 = 41, while up to 11 elements give 16.
        map = new ConcurrentHashMap<E,Object>(Math.max((int) (c.size()/ .75f) + 1, 16));
        addAll(c);
    }

    @Override
    public boolean add(E o) {
        // put returns the previous value, so adding a duplicate returns false and leaves the set
        // unchanged.
        return map.put(o, PRESENT)==null;
    }

	@Override
	public void clear() {
        map.clear();
    }

    @Override
    public boolean contains(Object o) {
        return map.containsKey(o);
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

	@Override
	public Iterator<E> iterator() {
        return ((AbstractMap<E,Object>) map).keySet().iterator();
    }

	@Override
	public boolean remove(Object o) {
        // True only if the element was present.
        return map.remove(o)==PRESENT;
    }

	@Override
	public int size() {
        return map.size();
    }

}
