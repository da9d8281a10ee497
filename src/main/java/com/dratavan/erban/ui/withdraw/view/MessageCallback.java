/*
 * Single-method callback that passes a text message to its receiver.
 */
package com.dratavan.erban.ui.withdraw.view;

public interface MessageCallback {

    void showMessage (String message);
}
