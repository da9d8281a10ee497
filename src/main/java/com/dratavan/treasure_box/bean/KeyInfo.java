package com.dratavan.treasure_box.bean;

import lombok.Data;

/**
 * The keys the user holds after buying.
 */
@Data
public class KeyInfo {
    private int keyNum;
}
