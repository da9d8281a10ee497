package com.dratavan.erban.ui.widget.password;

/**
 * Posted on EventBus by {@link PasswordDialog} when the six digits of the payment password are in.
 */
public class GetPasswordEvent {

    private final String password;

    public GetPasswordEvent(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
