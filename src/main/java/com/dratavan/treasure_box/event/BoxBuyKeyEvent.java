/*
 * Carries a box key purchase result. Lombok generates getters and chainable setters that return
 * this.
 */
package com.dratavan.treasure_box.event;

import com.dratavan.treasure_box.bean.KeyInfo;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 購買宝箱钥匙回调事件
 */
@Data
@Accessors(chain = true)
public class BoxBuyKeyEvent {

    private boolean isSuccess;
    private boolean isKeyDeficiency;
    private int count;
    private int code;
    private int boxId;
    private KeyInfo keyInfo;

}
