package com.dratavan.xchat_android_core.pay.event;

/**
 * Posted (EventBus) when the wallet was read from the server; PayModel.getCurrentWalletInfo() holds it.
 */
public class GetWalletInfoEvent {
}
