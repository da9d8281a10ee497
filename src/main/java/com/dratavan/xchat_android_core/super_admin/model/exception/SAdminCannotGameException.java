package com.dratavan.xchat_android_core.super_admin.model.exception;

/** A super admin may not join a game match. */
public class SAdminCannotGameException extends Exception {

    public SAdminCannotGameException(String message) {
        super(message);
    }
}
