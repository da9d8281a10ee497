// Stand-in for the NetEase IM UIKit: the outcome of a UIKit fetch.
package com.netease.nim.uikit.api.model;

public interface SimpleCallback<T> {

    void onResult(boolean success, T result, int code);
}
