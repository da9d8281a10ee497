package com.dratavan.treasure_box.bean;

import lombok.Data;

/**
 * The honour-box keys the user holds after buying.
 */
@Data
public class HonourBuyKeyResultInfo {
    private int keyNum;
}
