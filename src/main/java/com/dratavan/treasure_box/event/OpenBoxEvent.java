package com.dratavan.treasure_box.event;

import com.dratavan.treasure_box.bean.OpenBoxResult;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A box opened (with what it gave), or not opened for want of keys.
 */
@Data
@Accessors(chain = true)
public class OpenBoxEvent {
    private boolean success;
    private OpenBoxResult result;
}
