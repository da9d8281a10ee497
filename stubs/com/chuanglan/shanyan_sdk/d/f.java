// Stand-in for the one-key-login SDK (com.chuanglan.shanyan_sdk): hears the sign-in's answer (code 1000 with the token as JSON).
package com.chuanglan.shanyan_sdk.d;

public interface f {

    void a(int code, String result);
}
