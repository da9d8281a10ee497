// Stand-in for Alibaba real-identity (com.alibaba.security): the outcomes of an identity check.
package com.alibaba.security.realidentity;

public enum ALRealIdentityResult {
    AUDIT_PASS,
    AUDIT_FAIL,
    AUDIT_NOT
}
