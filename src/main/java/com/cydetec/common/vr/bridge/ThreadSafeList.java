/*
 * Wraps an ArrayList so that each operation holds one lock from a single ReentrantReadWriteLock.
 * size, get, toArray and getItems share the read lock and can run at the same time. add, remove
 * and clear take the write lock and shut out every other call. A lock covers one call only, so a
 * size followed by a get can still see the list change in between.
 */
package com.cydetec.common.vr.bridge;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ThreadSafeList<T> {

    private final static int DEFAULT_CAPACITY = 20;
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();
    private final List<T> items;

    public ThreadSafeList() {
        items = new ArrayList<T>(DEFAULT_CAPACITY);
    }

    /**
     * Capacity must be positive; 0 or a negative value throws IllegalArgumentException before any
     * list exists.
     */
    public ThreadSafeList(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }
        items = new ArrayList<T>(capacity);
    }

    /**
     * Copies the elements in order into a new list, so later writes to arr don't show here; a null
     * array gives an empty list.
     */
    public ThreadSafeList(T[] arr) {
        List<T> list = new ArrayList<>();
        if(arr != null) {
            for (int i = 0; i < arr.length; i++) {
                list.add(arr[i]);
            }
        }
        items = list;
    }

    /**
     * Array.newInstance builds an array whose runtime type is clazz, so the cast to T[] holds; an
     * element that is no clazz instance raises ArrayStoreException when stored.
     */
    public T[] toArray(Class<T> clazz) {
        readLock.lock();
        try {
            Object[] objects = items.toArray();
            if(objects != null) {
                T[] typeClassArr = (T[]) Array.newInstance(clazz, objects.length);
                for (int i = 0; i < objects.length; i++) {
                    typeClassArr[i] = (T) objects[i];
                }
                return typeClassArr;
            }
        } finally {
            readLock.unlock();
        }
        return null;
    }

    public void add(T object) {
        writeLock.lock();
        try {
            items.add(object);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Removes only the first element equal by equals, and nothing if none matches.
     */
    public void remove(T object) {
        writeLock.lock();
        try {
            items.remove(object);
        } finally {
            writeLock.unlock();
        }
    }

    public int size() {
        readLock.lock();
        try {
            return items.size();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for idx outside 0 to size() - 1.
     */
    public T get(int idx){
        readLock.lock();
        try {
            return items.get(idx);
        }finally {
            readLock.unlock();
        }
    }

    public List getItems() {
        readLock.lock();
        try {
            // The copy is made under the read lock, so the caller can iterate it without a lock
            // and without seeing later writes.
            return new ArrayList<T>(items);
        } finally {
            readLock.unlock();
        }
    }

    public void clear() {
        writeLock.lock();
        try {
            items.clear();
        } finally {
            writeLock.unlock();
        }
    }
}
