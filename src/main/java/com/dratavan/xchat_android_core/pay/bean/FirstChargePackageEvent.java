package com.dratavan.xchat_android_core.pay.bean;

import lombok.Data;

/**
 * Tells the room how to offer the first-charge package (EventBus).
 */
@Data
public class FirstChargePackageEvent {
    private FirstChargePackageBean firstChargePackageBean;
    private ShowType showType;

    public FirstChargePackageEvent(FirstChargePackageBean firstChargePackageBean, ShowType showType) {
        this.firstChargePackageBean = firstChargePackageBean;
        this.showType = showType;
    }

    public enum ShowType {
        /** Only the entry button. */
        SHOW_BTN,
        /** The entry button and the package dialog. */
        SHOW_DIALOG
    }
}
