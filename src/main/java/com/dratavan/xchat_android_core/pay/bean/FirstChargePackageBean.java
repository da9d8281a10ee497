package com.dratavan.xchat_android_core.pay.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The first-charge package offered to a user who never charged: the product to pay and its picture.
 */
@Data
public class FirstChargePackageBean implements Serializable {
    private String chargeProdId;
    private String imgUrl;
}
