package com.dratavan.xchat_android_core.certification.event;

/**
 * The end of a real-name certification: status 1 passed, 2 failed.
 */
public class CertificationResultEvent {
    private int status;

    public int getStatus() {
        return status;
    }

    public CertificationResultEvent setStatus(int status) {
        this.status = status;
        return this;
    }
}
