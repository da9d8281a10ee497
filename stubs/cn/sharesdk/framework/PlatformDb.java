// Stand-in for ShareSDK (cn.sharesdk): a platform's account, which stays empty since nobody signs in.
package cn.sharesdk.framework;

/**
 * Every value is null: no sign-in ever fills the account.
 */
public class PlatformDb {

    public String get(String key) {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserGender() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}
