package com.dratavan.erban.community.square;

/**
 * What a list does with its item once a lookup for it is over (e.g. open the author's page when
 * the author has left the room).
 */
public interface DynamicCallback<T> {
    void onResult(T data);
}
