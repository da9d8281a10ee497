package com.dratavan.xchat_android_core.room.bean;

/**
 * A key and its value, e.g. a mic position and the JSON of the member on it.
 */
public class Entry<K, V> {
    public K key;
    public V value;

    public Entry(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
