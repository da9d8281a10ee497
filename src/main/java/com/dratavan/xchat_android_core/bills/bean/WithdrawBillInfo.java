package com.dratavan.xchat_android_core.bills.bean;

/**
 * One withdrawal: the diamonds it took, the money paid out, the account paid into (1 Alipay, 2 bank
 * card) and when.
 */
public class WithdrawBillInfo {
    private double diamondNum;
    private double money;
    private int accountType;
    private long recordTime;

    public double getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(double diamondNum) {
        this.diamondNum = diamondNum;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }
}
