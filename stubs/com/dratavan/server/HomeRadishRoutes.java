// Stand-in for the app's server: the sign-in (days signed and made up, rewards, the gold pool and its draw, reminder, share), the task center and the new-user and invite packages.
package com.dratavan.server;

import com.dratavan.xchat_android_core.radish.signin.bean.ActivityPackAwardItemListInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.DrawNoticeInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.InvitePackageInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.ReceiveTotalRewardInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.ReplenishSignInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.RewardNoticeInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignAllRewardVoInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDetailInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDrawInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignSevenRewardList;
import com.dratavan.xchat_android_core.radish.task.bean.CheckNewUserTaskInfo;
import com.dratavan.xchat_android_core.radish.task.bean.TaskInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Sign-in goes by rounds of 28 days that begin with a user's first sign: each day signed gives that
 * day's radish and adds gold to the gold pool that all share; 7, 14 and 21 days signed give
 * a reward to receive once; all 28 let the user draw a share of the pool into his wallet on the
 * last day. Two past days a round
 * may be made up, the first by a share, the next for radish. Tasks (1 new-user, 2 daily) are done
 * by what the store shows; the prize of a done task, like every reward here, is radish put in the
 * caller's radish balance, received once (a daily task once a day).
 */
final class HomeRadishRoutes {
    private static final int ROUND_DAYS = 28;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** The radish of the days of each week of a round. */
    private static final int[] DAY_RADISH = {5, 5, 10, 5, 5, 10, 20};
    /** The cumulative rewards: config id, days signed, radish. */
    private static final int[][] TOTAL_REWARDS = {{101, 7, 50}, {102, 14, 100}, {103, 21, 200}};
    private static final long POOL_GOLD_PER_SIGN = 10;
    private static final int REPLENISH_CHANCES = 2;
    private static final long REPLENISH_PRICE = 20;
    /** The code of a second sign the same day. */
    private static final int CODE_SIGNED = 20034;
    private static final int NEW_USER_RADISH = 50;
    private static final int INVITE_RADISH = 100;
    /** The tasks: id, type, radish; their names below. */
    private static final int[][] TASKS = {{1, 1, 10}, {2, 1, 10}, {3, 1, 10}, {4, 2, 5}, {5, 2, 5}, {6, 2, 10}};
    private static final String[][] TASK_NAMES = {{"上传头像", "设置一张自己的头像"}, {"关注好友", "关注一位好友"},
            {"首次签到", "完成一次签到"}, {"每日签到", "今天签到一次"}, {"分享签到", "今天分享一次签到"},
            {"送出礼物", "今天送出一次礼物"}};

    /** A user's round: day n of it is startDay + n - 1 (days since the epoch, local time). */
    private static final class SignState {
        long startDay = -1;
        /** The days signed: 1 signed on the day, 2 made up. */
        final Map<Integer, Integer> days = new TreeMap<>();
        int replenished;
        final Set<Integer> totalsReceived = new HashSet<>();
        long drawn = -1;
        boolean remind;
        boolean everSigned;
        long sharedDay = -1;
    }

    private final AppServer server;
    private final Store store;
    private final Map<Long, SignState> signs = new HashMap<>();
    private long goldPool;
    private final List<DrawNoticeInfo> draws = new ArrayList<>();
    /** uid:taskId (and @day for a daily task) of each prize received. */
    private final Set<String> taskPrizes = new HashSet<>();
    private final Set<Long> newUserPackages = new HashSet<>();
    private final Set<Long> invitePackages = new HashSet<>();

    private HomeRadishRoutes(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(AppServer server) {
        HomeRadishRoutes r = new HomeRadishRoutes(server);
        server.post("/sign/doSign", call -> r.sign(call.uid()));
        server.get("/sign/detail", call -> r.detail(call.uid()));
        server.get("/sign/sevenDay/reward", call -> r.sevenDayReward(call.uid()));
        server.get("/sign/reward/today", call -> r.dayRewards(call.uid()));
        server.get("/sign/reward/total", call -> r.totalRewards(call.uid()));
        server.post("/sign/reward/receive", call -> r.receiveTotal(call.uid(), (int) call.longParam("signRewardConfigId")));
        server.get("/sign/draw/notice", call -> r.draws);
        server.post("/sign/draw", call -> r.draw(call.uid()));
        server.post("/sign/remind/switch", call -> r.switchRemind(call.uid()));
        server.get("/sign/share/image", call -> server.url() + "/sign/share/image.png");
        server.get("/sign/share/image.png", call -> HomeRoutes.placeholderPicture());
        server.post("/sign/share", call -> r.share(call.uid()));
        server.get("/sign/replenish/info", call -> r.replenishInfo(call.uid(), call.intParam("signDay", 0)));
        server.post("/sign/replenish", call -> r.replenish(call.uid(), call.intParam("signDay", 0)));
        server.get("/task/list", call -> r.tasks(call.uid(), call.intParam("type", 0)));
        server.post("/task/prize/receive", call -> r.receiveTask(call.uid(), call.longParam("taskId")));
        server.get("/task/newUser/check", call -> r.checkNewUser(call.uid()));
        server.get("/activity/newUser/package", call -> r.newUserPackages.contains(call.uid())
                ? new ArrayList<>() : award(NEW_USER_RADISH));
        server.post("/activity/newUser/package/receive", call -> r.receiveNewUserPackage(call.uid()));
        server.get("/activity/invite/package", call -> r.invitePackage(call.uid()));
        server.post("/activity/invite/package/receive", call -> r.receiveInvitePackage(call.uid()));
    }

    /** The day of a time: days since the epoch, local time. */
    private static long dayOf(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / DAY_MS;
    }

    private static long today() {
        return dayOf(System.currentTimeMillis());
    }

    /** The user's round, a new one when the last is over or has no day signed. */
    private SignState round(long uid) throws Refusal {
        store.user(uid);
        SignState state = signs.get(uid);
        if (state == null) {
            state = new SignState();
            signs.put(uid, state);
        }
        long today = today();
        if (state.startDay < 0 || state.days.isEmpty() || today - state.startDay >= ROUND_DAYS) {
            state.startDay = today;
            state.days.clear();
            state.replenished = 0;
            state.totalsReceived.clear();
            state.drawn = -1;
        }
        return state;
    }

    private static int todayIndex(SignState state) {
        return (int) (today() - state.startDay) + 1;
    }

    private static int dayRadish(int day) {
        return DAY_RADISH[(day - 1) % DAY_RADISH.length];
    }

    private static String radishName(int radish) {
        return "D豆x" + radish;
    }

    private void addRadish(long uid, long amount) {
        Long balance = store.radish.get(uid);
        store.radish.put(uid, (balance == null ? 0 : balance) + amount);
    }

    private SignInfo signDay(long uid, SignState state, int day, int signType) {
        state.days.put(day, signType);
        state.everSigned = true;
        addRadish(uid, dayRadish(day));
        goldPool += POOL_GOLD_PER_SIGN;
        SignInfo info = new SignInfo();
        info.setPrizeName(radishName(dayRadish(day)));
        info.setGoldNum(POOL_GOLD_PER_SIGN);
        return info;
    }

    private SignInfo sign(long uid) throws Refusal {
        SignState state = round(uid);
        if (state.days.containsKey(todayIndex(state))) {
            throw new Refusal(CODE_SIGNED, "今天已经签到过了");
        }
        return signDay(uid, state, todayIndex(state), 1);
    }

    private static int drawState(SignState state) {
        return state.drawn >= 0 ? 2 : state.days.size() >= ROUND_DAYS ? 1 : 0;
    }

    private SignDetailInfo detail(long uid) throws Refusal {
        SignState state = round(uid);
        int today = todayIndex(state);
        SignDetailInfo info = new SignDetailInfo();
        info.setSign(state.days.containsKey(today));
        info.setTotalDay(state.days.size());
        info.setTodaySignDay(today);
        info.setCanReplenishSign(state.replenished < REPLENISH_CHANCES);
        info.setSignRemind(state.remind);
        info.setShowGoldNum(goldPool);
        info.setShowText("今日签到获得" + radishName(dayRadish(today)));
        info.setIsDrawGold(drawState(state));
        info.setDrawGoldNum(Math.max(0, state.drawn));
        long drawDay = state.startDay + ROUND_DAYS - 1;
        SimpleDateFormat format = new SimpleDateFormat("M月d日", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        info.setDrawGoldDate(format.format(new Date(drawDay * DAY_MS)));
        return info;
    }

    private SignAllRewardVoInfo sevenDayReward(long uid) throws Refusal {
        SignState state = round(uid);
        int today = todayIndex(state);
        int weekStart = (today - 1) / 7 * 7;
        List<SignSevenRewardList> days = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            SignSevenRewardList day = new SignSevenRewardList();
            day.setSignDays(i);
            day.setRewardNum(dayRadish(weekStart + i));
            day.setIsReceive(state.days.containsKey(weekStart + i) ? 1 : 0);
            days.add(day);
        }
        SignAllRewardVoInfo info = new SignAllRewardVoInfo();
        info.setIsSign(state.days.containsKey(today) ? 1 : 0);
        info.setSignSevenRewardList(days);
        return info;
    }

    private List<RewardNoticeInfo> dayRewards(long uid) throws Refusal {
        SignState state = round(uid);
        int today = todayIndex(state);
        List<RewardNoticeInfo> rewards = new ArrayList<>();
        for (int day = 1; day <= ROUND_DAYS; day++) {
            RewardNoticeInfo reward = new RewardNoticeInfo();
            reward.setSignRewardConfigId(day);
            reward.setSignDays(day);
            reward.setSignRewardName(radishName(dayRadish(day)));
            Integer signType = state.days.get(day);
            reward.setSignType(signType == null ? 0 : signType);
            reward.setReceive(signType != null);
            reward.setCanReplenishSign(signType == null && day < today);
            rewards.add(reward);
        }
        return rewards;
    }

    private List<RewardNoticeInfo> totalRewards(long uid) throws Refusal {
        SignState state = round(uid);
        List<RewardNoticeInfo> rewards = new ArrayList<>();
        for (int[] config : TOTAL_REWARDS) {
            RewardNoticeInfo reward = new RewardNoticeInfo();
            reward.setSignRewardConfigId(config[0]);
            reward.setSignDays(config[1]);
            reward.setSignRewardName(radishName(config[2]));
            reward.setReceive(state.totalsReceived.contains(config[0]));
            rewards.add(reward);
        }
        return rewards;
    }

    private ReceiveTotalRewardInfo receiveTotal(long uid, int configId) throws Refusal {
        SignState state = round(uid);
        for (int[] config : TOTAL_REWARDS) {
            if (config[0] == configId) {
                if (state.totalsReceived.contains(configId)) {
                    throw new Refusal(AppServer.CODE_BAD_REQUEST, "奖励已领取");
                }
                if (state.days.size() < config[1]) {
                    throw new Refusal(AppServer.CODE_BAD_REQUEST, "累计签到天数不足");
                }
                state.totalsReceived.add(configId);
                addRadish(uid, config[2]);
                ReceiveTotalRewardInfo info = new ReceiveTotalRewardInfo();
                info.setPrizeName("D豆");
                info.setPrizeNum(config[2]);
                return info;
            }
        }
        throw new Refusal(AppServer.CODE_NOT_FOUND, "奖励不存在");
    }

    private SignDrawInfo draw(long uid) throws Refusal {
        SignState state = round(uid);
        if (drawState(state) != 1) {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, state.drawn >= 0 ? "本轮已瓜分" : "累计签到28天才能瓜分");
        }
        int drawers = 0;
        for (SignState other : signs.values()) {
            if (other.startDay == state.startDay && drawState(other) == 1) {
                drawers++;
            }
        }
        state.drawn = goldPool / drawers;
        goldPool -= state.drawn;
        store.wallet(uid).goldNum += state.drawn;
        UserInfo user = store.user(uid);
        DrawNoticeInfo notice = new DrawNoticeInfo();
        notice.setErbanNo(user.getErbanNo());
        notice.setNick(user.getNick());
        notice.setGoldNum(state.drawn);
        draws.add(0, notice);
        SignDrawInfo info = new SignDrawInfo();
        info.setGoldNum(state.drawn);
        return info;
    }

    private Object switchRemind(long uid) throws Refusal {
        SignState state = round(uid);
        state.remind = !state.remind;
        return null;
    }

    private Object share(long uid) throws Refusal {
        round(uid).sharedDay = today();
        return null;
    }

    /** What making up the given day costs: the first make-up of a round a share, the next radish. */
    private ReplenishSignInfo replenishInfo(long uid, int signDay) throws Refusal {
        SignState state = round(uid);
        if (state.replenished >= REPLENISH_CHANCES) {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "本轮已用完补签机会");
        }
        if (signDay < 1 || signDay >= todayIndex(state) || state.days.containsKey(signDay)) {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "这一天不能补签");
        }
        ReplenishSignInfo info = new ReplenishSignInfo();
        info.setType(state.replenished == 0 ? 1 : 2);
        info.setPrice(state.replenished == 0 ? 0 : REPLENISH_PRICE);
        return info;
    }

    private SignInfo replenish(long uid, int signDay) throws Refusal {
        ReplenishSignInfo cost = replenishInfo(uid, signDay);
        store.spendRadish(uid, cost.getPrice());
        SignState state = round(uid);
        state.replenished++;
        return signDay(uid, state, signDay, 2);
    }

    private String taskKey(long uid, int[] task) {
        return uid + ":" + task[0] + (task[1] == 2 ? "@" + today() : "");
    }

    private boolean taskDone(long uid, int[] task) throws Refusal {
        SignState state = round(uid);
        switch (task[0]) {
            case 1:
                String avatar = store.user(uid).getAvatar();
                return avatar != null && !avatar.isEmpty();
            case 2:
                return !store.followsOf(uid).isEmpty();
            case 3:
                return state.everSigned;
            case 4:
                return state.days.containsKey(todayIndex(state));
            case 5:
                return state.sharedDay == today();
            default:
                for (Store.GiftSend send : store.giftSends) {
                    if (send.sendUid == uid && dayOf(send.time) == today()) {
                        return true;
                    }
                }
                return false;
        }
    }

    private List<TaskInfo> tasks(long uid, int type) throws Refusal {
        List<TaskInfo> tasks = new ArrayList<>();
        for (int i = 0; i < TASKS.length; i++) {
            int[] task = TASKS[i];
            if (task[1] != type) {
                continue;
            }
            TaskInfo info = new TaskInfo();
            info.setId(task[0]);
            info.setName(TASK_NAMES[i][0]);
            info.setDescription(TASK_NAMES[i][1]);
            info.setStatus(taskPrizes.contains(taskKey(uid, task)) ? 2 : taskDone(uid, task) ? 1 : 0);
            info.setPrizeName("D豆");
            info.setPrizeNum(task[2]);
            tasks.add(info);
        }
        return tasks;
    }

    private Object receiveTask(long uid, long taskId) throws Refusal {
        for (int[] task : TASKS) {
            if (task[0] == taskId) {
                if (taskPrizes.contains(taskKey(uid, task))) {
                    throw new Refusal(AppServer.CODE_BAD_REQUEST, "奖励已领取");
                }
                if (!taskDone(uid, task)) {
                    throw new Refusal(AppServer.CODE_BAD_REQUEST, "任务还没有完成");
                }
                taskPrizes.add(taskKey(uid, task));
                addRadish(uid, task[2]);
                return null;
            }
        }
        throw new Refusal(AppServer.CODE_NOT_FOUND, "任务不存在");
    }

    /** A new user is one with a new-user task whose prize he has not received. */
    private CheckNewUserTaskInfo checkNewUser(long uid) throws Refusal {
        store.user(uid);
        CheckNewUserTaskInfo info = new CheckNewUserTaskInfo();
        for (int[] task : TASKS) {
            if (task[1] == 1 && !taskPrizes.contains(taskKey(uid, task))) {
                info.setHasNewUser(true);
            }
        }
        return info;
    }

    private static List<ActivityPackAwardItemListInfo> award(int radish) {
        ActivityPackAwardItemListInfo item = new ActivityPackAwardItemListInfo();
        item.setName("D豆");
        item.setNum(radish);
        return Collections.singletonList(item);
    }

    private Object receiveNewUserPackage(long uid) throws Refusal {
        store.user(uid);
        if (!newUserPackages.add(uid)) {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "新人礼包已领取");
        }
        addRadish(uid, NEW_USER_RADISH);
        return null;
    }

    /** The invite package of a user whom another invited; without an inviter, or once received, no inviter. */
    private InvitePackageInfo invitePackage(long uid) {
        InvitePackageInfo info = new InvitePackageInfo();
        Long inviterUid = store.inviters.get(uid);
        UserInfo inviter = inviterUid == null ? null : store.users.get(inviterUid);
        if (inviter != null && !invitePackages.contains(uid)) {
            InvitePackageInfo.BasicUserVo vo = new InvitePackageInfo.BasicUserVo();
            vo.setUid(inviter.getUid());
            vo.setErbanNo(inviter.getErbanNo());
            vo.setNick(inviter.getNick());
            vo.setAvatar(inviter.getAvatar());
            info.setBasicUserVo(vo);
            info.setActivityPackAwardItemList(award(INVITE_RADISH));
        }
        return info;
    }

    private Object receiveInvitePackage(long uid) throws Refusal {
        if (invitePackage(uid).getBasicUserVo() == null) {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "没有可领取的邀请礼包");
        }
        invitePackages.add(uid);
        addRadish(uid, INVITE_RADISH);
        return null;
    }
}
