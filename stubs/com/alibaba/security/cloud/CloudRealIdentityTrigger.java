// Stand-in for Alibaba real-identity (com.alibaba.security): refuses every identity check.
package com.alibaba.security.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;

public class CloudRealIdentityTrigger {

    /**
     * No check is made: the callback hears AUDIT_FAIL on the main looper.
     */
    public static void start(Context context, String verifyToken, final ALRealIdentityCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAuditResult(ALRealIdentityResult.AUDIT_FAIL, "real-identity check is not available");
            }
        });
    }
}
