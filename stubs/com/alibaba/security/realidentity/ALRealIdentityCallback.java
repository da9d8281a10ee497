// Stand-in for Alibaba real-identity (com.alibaba.security): hears the outcome of an identity check.
package com.alibaba.security.realidentity;

public interface ALRealIdentityCallback {

    void onAuditResult(ALRealIdentityResult result, String message);
}
