package com.dratavan.xchat_android_core.radish.event;

/**
 * Posted on EventBus when RadishModel has a new wallet; listeners read it from RadishModel.
 */
public class RadishWalletInfoUpdateEvent {
}
