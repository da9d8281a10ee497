package com.dratavan.config;

/**
 * Build-time switches of the app.
 */
public class AppConfig {
    /** Whether the login screen offers one-key login with the phone's number. */
    public static boolean oneKeyLoginEnabled = true;
}
