package com.dratavan.xchat_android_core.radish.signin.bean;

import lombok.Data;

/**
 * The user's sign-in round: days signed, today's state, the gold pool and the draw state
 * (isDrawGold 0 not yet, 1 may draw, 2 drawn).
 */
@Data
public class SignDetailInfo {
    private boolean sign;
    private int totalDay;
    private int todaySignDay;
    private boolean canReplenishSign;
    private boolean signRemind;
    private long showGoldNum;
    private String showText;
    private int isDrawGold;
    private long drawGoldNum;
    private String drawGoldDate;

    public boolean getSignRemind() {
        return signRemind;
    }
}
