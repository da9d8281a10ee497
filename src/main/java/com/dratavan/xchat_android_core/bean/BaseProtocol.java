package com.dratavan.xchat_android_core.bean;

/**
 * A broadcast message: its family (first), its kind within the family (second) and its data.
 */
public class BaseProtocol<T> {
    private int first;
    private int second;
    private T data;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
