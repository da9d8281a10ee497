/*
 * Checks that UriProvider.initUri picks the debug, staging or release host from the xchat.env
 * system property, using release when the property is unset. It also checks that page URLs built
 * later follow the host chosen by the latest call.
 */
package com.dratavan.xchat_android_core;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UriProviderTest {

    @After
    public void clearEnv() {
        // Cleared after each test so an environment set here does not carry over into other tests
        // in the same JVM.
        System.clearProperty("xchat.env");
    }

    private String hostFor(String env) {
        if (env == null) {
            System.clearProperty("xchat.env");
        } else {
            System.setProperty("xchat.env", env);
        }
        // Called after the property is set, because the host is chosen from the property during
        // this call.
        UriProvider.initUri("http://debug.test", "http://staging.test", "http://release.test");
        return UriProvider.JAVA_WEB_URL;
    }

    @Test
    public void picksTheHostOfTheCurrentEnvironment() {
        assertEquals("http://debug.test", hostFor("Debug"));
        assertEquals("http://staging.test", hostFor("Staging"));
        assertEquals("http://release.test", hostFor("Release"));
        assertEquals("http://release.test", hostFor(null));
        // IM_SERVER_URL also follows the release host left by the previous call.
        assertEquals("http://release.test", UriProvider.IM_SERVER_URL);
    }

    @Test
    public void pagesFollowTheHostChosenLast() {
        hostFor("Staging");
        // Captured under Staging before re-initialising with Debug; the later result shows the URL
        // is built from the host current at call time.
        String before = UriProvider.getUserProtocolUrl();
        hostFor("Debug");
        assertEquals("http://staging.test/modules/guide/protocol.html", before);
        assertEquals("http://debug.test/modules/guide/protocol.html", UriProvider.getUserProtocolUrl());
    }
}
