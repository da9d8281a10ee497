package com.dratavan.xchat_android_core.market_verify.event;

/**
 * The app store review state was loaded.
 */
public class MarketVerifyUpdateEvent {
}
