/*
 * Carries an honour box key purchase result with the same fields as BoxBuyKeyEvent, except that
 * keyInfo is an HonourBuyKeyResultInfo. Lombok generates chainable accessors.
 */
package com.dratavan.treasure_box.event;

import com.dratavan.treasure_box.bean.HonourBuyKeyResultInfo;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HonourBoxBuyKeyEvent {
    private boolean isSuccess;
    private boolean isKeyDeficiency;
    private int count;
    private int code;
    private int boxId;
    private HonourBuyKeyResultInfo keyInfo;
}
