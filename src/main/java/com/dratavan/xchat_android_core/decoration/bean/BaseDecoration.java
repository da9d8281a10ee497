package com.dratavan.xchat_android_core.decoration.bean;

import java.io.Serializable;

/**
 * What headwear and cars share in the shop: prices in gold and in radish (to buy, and to renew one
 * already owned), the days a purchase lasts, which currencies sell it, and the label of the sale
 * (0 sale, 1 limited, 2 new users, 3 and 4 activity gifts with limitDesc and redirectLink).
 */
public abstract class BaseDecoration implements Serializable {
    private int price;
    private int renewPrice;
    private int radishPrice;
    private int radishRenewPrice;
    private int days;
    private boolean goldSale;
    private boolean radishSale;
    private int labelType;
    private String limitDesc;
    private String redirectLink;
    private int status;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRenewPrice() {
        return renewPrice;
    }

    public void setRenewPrice(int renewPrice) {
        this.renewPrice = renewPrice;
    }

    public int getRadishPrice() {
        return radishPrice;
    }

    public void setRadishPrice(int radishPrice) {
        this.radishPrice = radishPrice;
    }

    public int getRadishRenewPrice() {
        return radishRenewPrice;
    }

    public void setRadishRenewPrice(int radishRenewPrice) {
        this.radishRenewPrice = radishRenewPrice;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public boolean isGoldSale() {
        return goldSale;
    }

    public void setGoldSale(boolean goldSale) {
        this.goldSale = goldSale;
    }

    public boolean isRadishSale() {
        return radishSale;
    }

    public void setRadishSale(boolean radishSale) {
        this.radishSale = radishSale;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public String getLimitDesc() {
        return limitDesc;
    }

    public void setLimitDesc(String limitDesc) {
        this.limitDesc = limitDesc;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    public void setRedirectLink(String redirectLink) {
        this.redirectLink = redirectLink;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The id that the buy and send requests name. */
    public abstract int getDecorationId();

    public abstract String getName();

    /** Whether the user owns it already, so that buying it again renews it. */
    public abstract boolean isRenew();

    /** The gold price the user pays now: the renew price when it renews. */
    public int getRealPrice() {
        return isRenew() ? renewPrice : price;
    }

    /** The radish price the user pays now: the renew price when it renews. */
    public int getRealRadishPrice() {
        return isRenew() ? radishRenewPrice : radishPrice;
    }

    public boolean isOnlyGoldSale() {
        return goldSale && !radishSale;
    }

    public boolean isOnlyRadishSale() {
        return radishSale && !goldSale;
    }

    public boolean isGoldAndRadishSale() {
        return goldSale && radishSale;
    }
}
