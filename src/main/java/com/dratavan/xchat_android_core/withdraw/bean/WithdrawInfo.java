package com.dratavan.xchat_android_core.withdraw.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * What withdrawing needs to know of the user: the diamonds held, the Alipay account bound, whether a
 * phone is bound (null when the server didn't say) and the account type chosen by default.
 */
@Data
public class WithdrawInfo implements Serializable {
    public long uid;
    public double diamondNum;
    public String alipayAccount;
    public String alipayAccountName;
    public Boolean isNotBoundPhone;
    private boolean bindAlipay;
    private int defaultWithdrawAccountType;
}
