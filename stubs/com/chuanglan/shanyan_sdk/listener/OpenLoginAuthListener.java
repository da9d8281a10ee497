// Stand-in for the one-key-login SDK (com.chuanglan.shanyan_sdk): hears whether the sign-in page opened (code 1000 when it did).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {

    void getOpenLoginAuthStatus(int code, String result);
}
