package com.dratavan.xchat_android_core.pay.event;

/**
 * Posted (EventBus) when the wallet changed locally after a spend; PayModel.getCurrentWalletInfo() holds it.
 */
public class UpdateWalletInfoEvent {
}
