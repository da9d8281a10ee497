// Stand-in for the app's server: a refused call, answered as a ServiceResult with the server's code and message.
package com.dratavan.server;

public class Refusal extends Exception {
    public final int code;

    public Refusal(int code, String message) {
        super(message);
        this.code = code;
    }
}
