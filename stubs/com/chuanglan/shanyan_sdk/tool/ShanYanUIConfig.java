// Stand-in for the one-key-login SDK (com.chuanglan.shanyan_sdk): the look of its sign-in page, which never opens.
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
}
