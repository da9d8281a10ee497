package com.dratavan.xchat_android_core.radish.signin.bean;

import java.util.List;

import lombok.Data;

/**
 * The seven-day sign-in rewards and whether today is signed (0 no, 1 yes).
 */
@Data
public class SignAllRewardVoInfo {
    private int isSign;
    private List<SignSevenRewardList> signSevenRewardList;
}
