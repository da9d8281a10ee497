// Stand-in for the one-key-login SDK (com.chuanglan.shanyan_sdk): hears the sign-in's answer (code 1000 with the token as JSON).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
