package com.dratavan.xchat_android_core.radish;

import lombok.Data;

/**
 * The user's radish (D豆) wallet: its balance.
 */
@Data
public class RadishWalletInfo {
    private long uid;
    private long amount;
}
