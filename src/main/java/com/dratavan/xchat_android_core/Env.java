package com.dratavan.xchat_android_core;

/**
 * The server environment the app runs against. It is read from the system property
 * {@code xchat.env} (Debug, Staging or Release); without it the app runs as Release.
 */
public class Env {

    public enum EnvType {
        Debug, Staging, Release
    }

    public static EnvType getCurrentEnv() {
        String env = System.getProperty("xchat.env");
        for (EnvType type : EnvType.values()) {
            if (type.name().equalsIgnoreCase(env)) {
                return type;
            }
        }
        return EnvType.Release;
    }

    public static boolean isDebug() {
        return getCurrentEnv() == EnvType.Debug;
    }
}
