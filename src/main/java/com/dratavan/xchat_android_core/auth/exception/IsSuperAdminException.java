package com.dratavan.xchat_android_core.auth.exception;

/**
 * A super admin's login that needs the admin code checked.
 */
public class IsSuperAdminException extends Exception {
    public IsSuperAdminException(String message) {
        super(message);
    }
}
