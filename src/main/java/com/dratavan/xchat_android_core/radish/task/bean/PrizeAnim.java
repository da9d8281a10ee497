/*
 * Brings a drawn sign-in gold, a received total reward and a task's prize into one picture, name
 * and count form, so the prize animation reads one type whatever the prize came from.
 */
package com.dratavan.xchat_android_core.radish.task.bean;

import com.dratavan.xchat_android_core.radish.signin.bean.ReceiveTotalRewardInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDrawInfo;

import lombok.Data;

/**
 * A prize as the prize animation shows it: picture, name and count.
 */
@Data
public class PrizeAnim {
    private String prizeIcon;
    private String prizeName;
    private long prizeNum;

    public PrizeAnim(String prizeIcon, String prizeName, long prizeNum) {
        this.prizeIcon = prizeIcon;
        this.prizeName = prizeName;
        this.prizeNum = prizeNum;
    }

    /** Gold drawn from the sign-in pool. */
    public static PrizeAnim formatDrawGold(SignDrawInfo drawInfo) {
        // No picture is given, so the fixed name and the drawn gold count alone describe this
        // prize.
        return new PrizeAnim(null, "D币", drawInfo.getGoldNum());
    }

    public static PrizeAnim formatReceiveTotalRewardInfo(ReceiveTotalRewardInfo info) {
        return new PrizeAnim(info.getPrizeIcon(), info.getPrizeName(), info.getPrizeNum());
    }

    public static PrizeAnim formatTaskInfo(TaskInfo taskInfo) {
        // The task's int prize count widens to the long prizeNum.
        return new PrizeAnim(taskInfo.getPrizeIcon(), taskInfo.getPrizeName(), taskInfo.getPrizeNum());
    }
}
