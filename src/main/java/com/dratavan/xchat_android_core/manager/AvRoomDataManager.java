/*
 * Holds the room-wide state of the current voice chat room in one process-wide singleton: room
 * info, owner, admin, super-admin and screen-ban lists, and the seat map keyed by mic position.
 * Seat queries and updates all read and write mMicQueueMemberMap, where an empty seat keeps a
 * RoomQueueInfo shell whose member is null. The constructor subscribes to the IM manager's message
 * and event streams, so public-screen messages are gathered into a capped list from the first
 * get() call onward. Each new message is also pushed to a PublishProcessor for live subscribers.
 * release() tears the state down when leaving a room and reseeds the message list with the first
 * message content.
 */
package com.dratavan.xchat_android_core.manager;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evveza.im.WJSDK;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.constant.FetchSortType;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.ChatRoomMemberWrapper;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.EnterChatRoomResultData;
import com.dratavan.xchat_android_core.audio_engine.AudioEngineManager;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.pay.bean.FirstChargePackageBean;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.SimplePartyRoomInfo;
import com.dratavan.xchat_android_core.room.game.GameModel;
import com.dratavan.xchat_android_core.room.giftvalue.GiftValueMrg;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.RoomModeType;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.DateUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

/**
 * 类说明：管理房间用户队列、角色、基本信息.
 */
public final class AvRoomDataManager {

    /**
     * Public flags read and written directly by callers; none of the methods in this class read or
     * change them except where noted in clear().
     */
    public boolean mIsNeedOpenMic = false;
    public boolean mIsNeedGiftEffect = true;
    public boolean avRoomActivityDestroy = true;
    public boolean isShowPwdDialog = false;
    private boolean isShowQueuingMicRedButton = false;// 显示排队麦红色按钮

    /**
     * Reset to false by clear() when the room is released.
     */
    public boolean isMiniRoom;

    //防止重复进入房间
    public boolean roomNoDestory;

    /**
     * Only stored and returned here; setShowingMicroCountDown is the single writer.
     */
    private boolean isShowingMicroCountDown = false;

    //在麦上默认坐标点
    public SparseArray<Point> mMicPointMap;

    //从房主麦位飞出的坐标
    public Point mMicPointFromOwner;
    /**
     * gameModel and haveSelfChange are reset to false by clear(); nothing else in this class reads
     * them.
     */
    public boolean gameModel;
    public boolean haveSelfChange;
    private boolean isFirstCreateRoom;
    private boolean isParty;
    /**
     * Starts as an empty list but setRoomUidList can replace it with any list, including null.
     */
    private List<SimplePartyRoomInfo> roomUidList = new ArrayList<>();
    private long masterUid;
    /**
     * Minimum experience level for isShowDrawGiftTabLevel; it stays 0 until set, so with the
     * default any user with level data passes.
     */
    private int showDrawGiftTabLevel;


    private boolean isNeedShowFirstChargeDialog = false;
    private FirstChargePackageBean mFirstChargePackageBean;
    private boolean isShowRoomWebView = false;
    /**
     * Suffix of the per-user preference key: the full key is the current uid, an underscore, then
     * this string.
     */
    private static final String FIRST_CHARGE_DIALOG_CACHE = "firstChargeDialogCache";


    /**
     * Null before entering a room and after release(); most room-state getters below return false
     * or 0 when it is null.
     */
    @Nullable
    public RoomInfo mCurrentRoomInfo;

    /**
     * Reads the cached login user; a missing user or missing level data gives false. Example:
     * threshold 10 and experience level 12 gives true, level 9 gives false.
     */
    public boolean isShowDrawGiftTabLevel() {
        UserInfo info = UserModel.get().getCacheLoginUserInfo();
        if (info == null || info.getUserLevelVo() == null) {
            return false;
        }
        return info.getUserLevelVo().getExperLevelSeq() >= showDrawGiftTabLevel;
    }

    public void setShowDrawGiftTabLevel(int showDrawGiftTabLevel) {
        this.showDrawGiftTabLevel = showDrawGiftTabLevel;
    }

    public boolean isFirstCreateRoom() {
        return isFirstCreateRoom;
    }

    public void setFirstCreateRoom(boolean firstCreateRoom) {
        isFirstCreateRoom = firstCreateRoom;
    }

    public boolean isShowQueuingMicRedButton() {
        return isShowQueuingMicRedButton;
    }

    public void setShowQueuingMicRedButton(boolean showQueuingMicRedButton) {
        isShowQueuingMicRedButton = showQueuingMicRedButton;
    }

    public boolean isShowingMicroCountDown() {
        return isShowingMicroCountDown;
    }

    public void setShowingMicroCountDown(boolean showingMicroCountDown) {
        isShowingMicroCountDown = showingMicroCountDown;
    }

    public boolean isShowRoomWebView() {
        return isShowRoomWebView;
    }

    public void setShowRoomWebView(boolean showRoomWebView) {
        isShowRoomWebView = showRoomWebView;
    }

    public FirstChargePackageBean getFirstChargePackageBean() {
        return mFirstChargePackageBean;
    }

    public void setFirstChargePackageBean(FirstChargePackageBean firstChargePackageBean) {
        mFirstChargePackageBean = firstChargePackageBean;
    }

    public boolean isNeedShowFirstChargeDialog() {
        return isNeedShowFirstChargeDialog;
    }

    public void setNeedShowFirstChargeDialog(boolean needShowFirstChargeDialog) {
        isNeedShowFirstChargeDialog = needShowFirstChargeDialog;
    }

    /**
     * Reads the timestamp stored by setShowFirstChargeDialog for the current uid, defaulting to 0
     * when nothing was stored, and returns the negation of DateUtils.isToday on it.
     */
    public boolean isCanShowFirstChargeDialog(){
        Long value = (Long) SharedPreferenceUtils.get(AuthModel.get().getCurrentUid() +
                "_" + FIRST_CHARGE_DIALOG_CACHE,0L);
        return !DateUtils.isToday(value);
    }

    /**
     * Clears the pending-dialog flag and records the current time under the same per-user key that
     * isCanShowFirstChargeDialog reads.
     */
    public void setShowFirstChargeDialog(){
        isNeedShowFirstChargeDialog = false;
        SharedPreferenceUtils.put(AuthModel.get().getCurrentUid() +
                "_" + FIRST_CHARGE_DIALOG_CACHE,System.currentTimeMillis());
    }

    //房主不在麦上
    public final static int POSITON_NOT_ON_MIC = Integer.MIN_VALUE;
    // 房主
    public ChatRoomMember mRoomCreateMember;
    // 房间基本信息
    public EnterChatRoomResultData mEnterChatRoomResultData;
    /**
     * Reset to false by clear().
     */
    public boolean myIsInQueue = false;
    // 房管列表
    public List<ChatRoomMember> mRoomManagerList = new ArrayList<>();
    /**
     * Kept free of duplicate user ids by addSuperAdmin; cleared by clearSuperAdminMembers.
     */
    public List<ChatRoomMember> mSuperAdminList = new ArrayList<>();
    //存储麦上的数据
    public SparseArray<RoomQueueInfo> mMicQueueMemberMap = new SparseArray<>();

    /**
     * Runs once, from the holder class, and starts the message subscriptions that feed
     * chatRoomMessages for the singleton's whole lifetime.
     */
    private AvRoomDataManager() {
        observerChatRoomMessage();
    }

    /**
     * Holder idiom: JVM class initialization creates INSTANCE once, on the first call to get().
     */
    private static final class Helper {
        private static final AvRoomDataManager INSTANCE = new AvRoomDataManager();
    }

    public static AvRoomDataManager get() {
        return Helper.INSTANCE;
    }

    /**
     * True while the room activity is marked as not destroyed, since avRoomActivityDestroy starts
     * as true.
     */
    public boolean isShowRoomRedPacket() {
        return !avRoomActivityDestroy;
    }

    /******************************麦上队列管理******************************/

    /**
     * 获取对应麦位上的人的信息
     *
     * @param micPosition 对应的麦
     * @return RoomQueueInfo 如果麦上没人，就是一个没有ChatRoomMember的RoomQueueInfo
     */
    public RoomQueueInfo getRoomQueueMemberInfoByMicPosition(int micPosition) {
        //越界了
        if (micPosition >= mMicQueueMemberMap.size()) {
            // Any position at or beyond the map size returns null here; below that,
            // SparseArray.get returns null for a key that is not present.
            return null;
        }
        return mMicQueueMemberMap.get(micPosition);
    }

    /**
     * 获取对应麦上用户的信息
     * 获取 RoomQueueInfo 主要是空麦上也会有 RoomQueueInfo 的壳子，用于控制 麦克的锁定状态、麦序状态灯等
     */
    public RoomQueueInfo getRoomQueueMemberInfoByAccount(long uid) {
        // Non-positive ids never match; the scan returns the first seat whose member has this uid,
        // or null.
        if (uid <= 0) return null;
        if (mMicQueueMemberMap == null) return null;
        int count = mMicQueueMemberMap.size();
        for (int i = 0; i < count; ++i) {
            RoomQueueInfo info = mMicQueueMemberMap.valueAt(i);
            if (info.mChatRoomMember != null) {
                if (uid == info.mChatRoomMember.getUserId()) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * 根据位置获取麦上的人的userId
     *
     * @param micPosition 对应的麦
     * @return account 如果麦上没人，account为null
     */
    String getRoomQueueMemberUidByMicPosition(int micPosition) {
        // Builds the id string from the seat's member; an unknown position or empty seat leaves it
        // null.
        String uid = null;
        RoomQueueInfo roomQueueInfo = getRoomQueueMemberInfoByMicPosition(micPosition);
        if (roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null) {
            uid = String.valueOf(roomQueueInfo.mChatRoomMember.getUserId());
        }
        return uid;
    }

    /**
     * 判断该用户是否在麦上
     *
     * @param account
     * @return true:在麦上  false:不在麦上
     */
    public boolean checkIsOnMicByAccount(String account) {
        // Compares string forms, so "100" matches a member with id 100 but " 100" does not.
        if (TextUtils.isEmpty(account)) return false;
        if (mMicQueueMemberMap == null) return false;
        int count = mMicQueueMemberMap.size();
        for (int i = 0; i < count; ++i) {
            RoomQueueInfo info = mMicQueueMemberMap.valueAt(i);
            if (info.mChatRoomMember != null) {
                if (Objects.equals(String.valueOf(info.mChatRoomMember.getUserId()), account)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isCpRoom() {
        // True only when room info exists and its type equals 5.
        return !(mCurrentRoomInfo == null || mCurrentRoomInfo.getType() != 5);
    }

    /**
     * 根据队列信息更新麦上的人
     *
     * @param chatRoomMembers
     */
    void updateMicQueueChatRoomMember(List<ChatRoomMember> chatRoomMembers) {
        // Replaces seat members with the fresher member objects from the list, matched by user id;
        // seats and empty shells are left in place. If one uid sat on two seats, both would be
        // updated.
        if (ListUtils.isListEmpty(chatRoomMembers)) {
            return;
        }
        for (ChatRoomMember member : chatRoomMembers) {
            if (member != null && mMicQueueMemberMap != null) {
                long uid = member.getUserId();
                for (int j = 0; j < mMicQueueMemberMap.size(); j++) {
                    int key = mMicQueueMemberMap.keyAt(j);
                    // Looked up by key rather than valueAt, giving the same entry as index j.
                    RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.get(key);
                    if (roomQueueInfo == null || roomQueueInfo.mChatRoomMember == null) {
                        continue;
                    }
                    if (roomQueueInfo.mChatRoomMember.getUserId() == uid) {
                        roomQueueInfo.mChatRoomMember = member;
                    }
                }
            }
        }
    }

    /*
    获取ChatRoomMember
     */
    public Single<ChatRoomMember> getChatRoomMember(long uid) {
        // Single.create defers the SDK request until subscription, so getRoomId() is read at that
        // time and is 0 when no room is set.
        return Single.create((SingleOnSubscribe<ChatRoomMember>) emitter -> {
            WJSDK.getService(ChatRoomService.class)
                    .fetchRoomMembersByIds(getRoomId(), Collections.singletonList(uid), FetchSortType.ASC,
                            new CallBack<List<ChatRoomMemberWrapper>, ErrorResult>() {
                                @Override
                                public void onSuccess(List<ChatRoomMemberWrapper> data) {
                                    // An empty result, a null wrapper or a wrapper without a
                                    // member all end the Single with an error instead of a null
                                    // value.
                                    if (ListUtils.isListEmpty(data) || data.get(0) == null || data.get(0).getChatRoomMember() == null) {
                                        emitter.onError(new Throwable("获取成员信息失败"));
                                    } else {
                                        emitter.onSuccess(data.get(0).getChatRoomMember());
                                    }
                                }

                                @Override
                                public void onFail(ErrorResult error) {
                                    // A null ErrorResult still produces an error, with a fixed
                                    // message instead of the SDK text.
                                    if (error != null) {
                                        emitter.onError(new Throwable(error.getErrorMsg()));
                                    } else {
                                        emitter.onError(new Throwable("未知错误"));
                                    }
                                }
                            });
        }).compose(RxHelper.handleSchedulers());
    }


    /*
    移除管理员
     */
    void removeManagerMember(long uid) {
        // Non-positive ids are ignored; only the first entry with a matching id is removed.
        if (uid <= 0) {
            return;
        }

        for (ListIterator<ChatRoomMember> iterator = mRoomManagerList.listIterator(); iterator.hasNext(); ) {
            ChatRoomMember adminMember = iterator.next();
            if (uid == adminMember.getUserId()) {
                iterator.remove();
                break;
            }
        }
    }

    /*
    add 管理员
     */
    void addManagerMember(ChatRoomMember member) {
        // Duplicate ids are rejected before any list change, so adding the same admin twice leaves
        // one entry.
        if (member == null || containsAdminMember(member.getUserId())) {
            return;
        }

        if (mRoomManagerList == null) {
            mRoomManagerList = new ArrayList<>();
        }

        // Second pass that skips null entries and ids not above 0 when looking for the same user
        // id.
        boolean contains = false;
        for (ChatRoomMember i : mRoomManagerList) {
            if (i != null && i.getUserId() > 0
                    && i.getUserId() == member.getUserId()) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            mRoomManagerList.add(member);
        }
    }

    /**
     * Linear scan of mRoomManagerList by user id.
     */
    private boolean containsAdminMember(long accountId) {
        for (ChatRoomMember r : mRoomManagerList) {
            if (r.getUserId() == accountId)
                return true;
        }
        return false;
    }

    /**
     * 第一次进入没有房间，或者进入其他房间
     */
    public boolean isFirstEnterRoomOrChangeOtherRoom(long roomId) {
        // Compares the argument with the room info's uid; with no current room every id counts as
        // a change.
        return mCurrentRoomInfo == null || mCurrentRoomInfo.getUid() != roomId;
    }

    /**
     * 是否房主
     */
    public boolean isRoomOwner(String account) {
        // String form of the room info uid, so a null account never matches.
        return mCurrentRoomInfo != null && Objects
                .equals(String.valueOf(mCurrentRoomInfo.getUid()), account);
    }

    /**
     * 是否房主
     */
    public boolean isRoomOwner(long account) {
        return mCurrentRoomInfo != null && (mCurrentRoomInfo.getUid() == account);
    }

    /***
     是否是自己 String
     ***/
    public boolean isOwner(String account) {
        // Compares against the string form of AuthModel's current uid.
        return Objects.equals(account, String.valueOf(AuthModel.get().getCurrentUid()));
    }

    /***
     是否是自己  long
     ***/
    public boolean isOwner(long account) {
        return account == AuthModel.get().getCurrentUid();
    }

    /**
     * 当前用户是否是房主
     *
     * @return
     */
    public boolean isRoomOwner() {
        // False when no room is set; otherwise compares the room info uid with the logged-in uid.
        return mCurrentRoomInfo != null && (mCurrentRoomInfo.getUid() == AuthModel.get()
                .getCurrentUid());
    }

    /**
     * True only when a room is set and its mode equals OPEN_PK_MODE.
     */
    public boolean isOpenPKMode() {
        return mCurrentRoomInfo != null &&
                (mCurrentRoomInfo.getRoomModeType() == RoomModeType.OPEN_PK_MODE.intValue());
    }

    /**
     * 是否是管理员(不包括房主)
     */
    public boolean isRoomAdmin() {
        // Checks the current user against the admin list only, so the owner is not counted unless
        // also in that list.
        return isRoomAdmin(String.valueOf(AuthModel.get().getCurrentUid()));
    }

    public boolean isRoomAdmin(String account) {
        // A null or empty admin list gives false without scanning.
        if (ListUtils.isListEmpty(mRoomManagerList)) return false;

        for (ChatRoomMember admin : mRoomManagerList) {
            if (Objects.equals(String.valueOf(admin.getUserId()), account)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRoomAdmin(long uid) {
        // Non-positive ids are false without scanning.
        return uid > 0 && isRoomAdmin(String.valueOf(uid));
    }

    /**
     * 房主是否在线啊
     */
    public boolean isRoomOwnnerOnline() {
        // Only checks that mRoomCreateMember is set; clearMembers and clear() reset it to null.
        return this.mRoomCreateMember != null;
    }

    /**
     * 该用户是否已经在麦上
     */
    public boolean isOnMic(long uid) {
        // Scans every seat, including any with key -1, and skips empty shells.
        int count = mMicQueueMemberMap.size();
        for (int i = 0; i < count; ++i) {
            RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
            if (roomQueueInfo == null || roomQueueInfo.mChatRoomMember == null)
                continue;

            if (roomQueueInfo.mChatRoomMember.getUserId() == uid) {
                return true;
            }
        }
        return false;
    }

    public boolean isOwnerOnMic() {
        // The current logged-in user, not the room owner.
        return isOnMic(AuthModel.get().getCurrentUid());
    }


    /**
     * 获取麦位置
     */
    public int getMicPosition(long account) {
        // Returns the seat key, not the array index: with keys -1, 0, 1 and the user on key 1,
        // valueAt index 2 matches and 1 is returned.
        int count = mMicQueueMemberMap.size();
        for (int i = 0; i < count; ++i) {
            RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
            if (roomQueueInfo == null)
                continue;

            if (roomQueueInfo.mChatRoomMember == null)
                continue;

            // Objects.equals boxes both longs to Long, so equal values compare true.
            if (!Objects.equals(roomQueueInfo.mChatRoomMember.getUserId(), account)) {
                continue;
            }
            return mMicQueueMemberMap.keyAt(i);
        }
        // No seat holds this uid.
        return POSITON_NOT_ON_MIC;
    }

    /**
     * 获取麦位置
     */
    public int getMicPosition(String account) {
        // Long.valueOf throws NumberFormatException for null or non-numeric text.
        return getMicPosition(Long.valueOf(account).longValue());
    }

    /**
     * 找到空麦的位置
     */
    public int findFreePosition() {
        // SparseArray keys iterate in ascending order, so the lowest empty seat key wins, which
        // can be -1.
        if (mMicQueueMemberMap != null) {
            int count = mMicQueueMemberMap.size();
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    int position = mMicQueueMemberMap.keyAt(i);
                    RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
                    if (roomQueueInfo.mChatRoomMember == null) {
                        return position;
                    }
                }
            }

        }
        // Returned both when no seat is empty and when the map is empty.
        return POSITON_NOT_ON_MIC;
    }

    /**
     * 找到第一个空麦序
     */
    public int findFreePositionNoOwner() {
        // Same ascending scan as findFreePosition, but key -1 is skipped and a locked seat does
        // not count as free.
        if (mMicQueueMemberMap != null) {
            int count = mMicQueueMemberMap.size();
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    int position = mMicQueueMemberMap.keyAt(i);
                    if (position == -1) continue;
                    RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
                    // Reads mRoomMicInfo without a null check, so each seat here is expected to
                    // carry mic info.
                    if (roomQueueInfo.mChatRoomMember == null && !roomQueueInfo.mRoomMicInfo.isMicLock()) {
                        return position;
                    }
                }
            }

        }
        return POSITON_NOT_ON_MIC;
    }

    /**
     * 更新麦位置数据
     */
    public void upDateRoomQueueInfo(int position, RoomQueueInfo newRoomQueueInfo) {
        // Only replaces an existing seat; a null new value or a position not yet in the map leaves
        // the map unchanged.
        if (newRoomQueueInfo == null) {
            return;
        }
        RoomQueueInfo oldRoomQueueInfo = mMicQueueMemberMap.get(position);
        if (oldRoomQueueInfo == null) {
            return;
        }
        mMicQueueMemberMap.put(position, newRoomQueueInfo);
    }

    // 添加坑位的成员
    public void addRoomQueueInfo(int index, RoomQueueInfo newRoomQueueInfo) {
        // Places a member on a seat and vacates any other seat holding the same user, so a user
        // ends on one seat. Example: user 100 on seat 2 added at 4 gives seat 2 an empty shell and
        // seat 4 the new info.
        if (newRoomQueueInfo == null || newRoomQueueInfo.mChatRoomMember == null) {
            return;
        }
        // put on an existing key during the loop does not change the size or key order, so the
        // indices stay valid.
        for (int i = 0, count = mMicQueueMemberMap.size(); i < count; i++) {
            RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
            if (roomQueueInfo == null || roomQueueInfo.mChatRoomMember == null) {
                continue;
            }
            if (Objects.equals(roomQueueInfo.mChatRoomMember.getUserId(), newRoomQueueInfo.mChatRoomMember.getUserId())) {

                //涉及到自定义效果的移除观察
                if (roomQueueInfo.giftValueData != null && index != -1) {
                    // Observer removal is skipped when the target index is -1.
                    roomQueueInfo.giftValueData.removeObserver();
                }
                //移除不是在麦上的，保持RoomQueueInfo
                RoomQueueInfo cloneQueueInfo = new RoomQueueInfo(roomQueueInfo.mRoomMicInfo, null);
                mMicQueueMemberMap.put(mMicQueueMemberMap.keyAt(i), cloneQueueInfo);
            }
        }
        // Runs last, so if the user was already on this index the shell put above is overwritten
        // by the new info.
        mMicQueueMemberMap.put(index, newRoomQueueInfo);
    }

    /**
     * 重置麦位数据
     */
    public void resetMicMembers() {
        // Clears members on every seat but keeps the RoomQueueInfo shells and their mic info.
        int size = mMicQueueMemberMap.size();
        for (int i = 0; i < size; i++) {
            RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
            if (roomQueueInfo.mChatRoomMember != null) {
                roomQueueInfo.mChatRoomMember = null;
            }
        }
    }

    // 是不是房主，房间管理员，超级管理
    public boolean isManager() {
        // True for room admins, the room owner, or a super admin as reported by SuperAdminUtil.
        return isRoomAdmin() || isRoomOwner() || SuperAdminUtil.isSuperAdmin();
    }

    /**
     * 查询麦克风状态是否是锁定状态
     */
    public boolean queryMicLockByPosition(int micPosition) {
        // A missing seat or one without mic info counts as locked, so callers treat unknown seats
        // as unusable.
        RoomQueueInfo roomQueueInfo = this.getRoomQueueMemberInfoByMicPosition(micPosition);
        if (roomQueueInfo == null) {
            return true;
        }
        if (roomQueueInfo.mRoomMicInfo == null) {
            return true;
        }
        return roomQueueInfo.mRoomMicInfo.isMicLock();
    }

    /**
     * **************************************屏幕公屏数据*WithSwitch***************************************
     */
    private static final int MAX_MESSAGE_SIZE = 2000;
    //存储所有类型的消息
    private List<ChatRoomMessage> chatRoomMessages = new LinkedList<>();
    //消息调度器，用于控制公屏的学习接受的消息类型
    private PublishProcessor<ChatRoomMessage> chatRoomMsgProcessor = PublishProcessor.create();

    /**
     * 获取所有数据的 列表
     */
    public List<ChatRoomMessage> getChatRoomMessages() {
        // Returns the live list itself, so changes made here are seen by callers holding it.
        return chatRoomMessages;
    }

    /**
     * 添加一条公屏的消息，并同时更新到消息调度器
     */
    private void addChatRoomMessage(final ChatRoomMessage message) {
        // Stores the message, pushes it to live subscribers, then trims, so subscribers still see
        // a message that is trimmed right away.
        if (message == null) {
            return;
        }
        chatRoomMessages.add(message);
        if (chatRoomMsgProcessor != null) {
            chatRoomMsgProcessor.onNext(message);
        }
        keepSizeUnderLimit();
    }


    /**
     * 保持有效的数量在最大值之内
     */
    private void keepSizeUnderLimit() {
        // Drops from the head: adding the 2001st message removes the oldest one.
        while (chatRoomMessages.size() > MAX_MESSAGE_SIZE) {
            chatRoomMessages.remove(0);
        }
    }

    /**
     * 获取消息调度器，订阅的公屏，需要通过消息调度器发送的消息才能收到。
     */
    public PublishProcessor<ChatRoomMessage> getChatRoomMsgProcessor() {
        return chatRoomMsgProcessor;
    }

    /**
     * 建立一个观察者的关系，然后存在AvRoomDataManager中
     */
    @SuppressLint("CheckResult")
    private void observerChatRoomMessage() {
        // 只观察公屏相关的消息
        IMNetEaseManager.get().getChatRoomMsgFlowable()
                .subscribe((ChatRoomMessage message) -> {
                    // Every message from the IM manager's message flowable is stored and
                    // forwarded.
                    if (message == null) {
                        return;
                    }
                    addChatRoomMessage(message);
                });

        // Event stream: only events whose code is 3, 41, 2, 4 or 8 and that carry a message are
        // added to the screen list.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe((RoomEvent roomEvent) -> {
                    if (roomEvent != null && (roomEvent.getEvent() == 3 ||
                            roomEvent.getEvent() == 41 ||
                            roomEvent.getEvent() == 2 ||
                            roomEvent.getEvent() == 4 ||
                            roomEvent.getEvent() == 8)) {
                        ChatRoomMessage chatRoomMessage = roomEvent.getChatRoomMessage();
                        if (chatRoomMessage == null) {
                            return;
                        }
                        addChatRoomMessage(chatRoomMessage);
                    }
                });
        // Runs after subscribing, resetting the list to just the first message content.
        chatRoomDataRelease();
    }


    private void chatRoomDataRelease() {
        // Default path used on construction and release: clear and reseed.
        chatRoomDataRelease(true);
    }

    /**
     * Empties the message list; with isAdd true it then inserts the IM manager's first message
     * content as the only entry. Subscribers to the processor are not notified.
     */
    public void chatRoomDataRelease(boolean isAdd) {
        chatRoomMessages.clear();
        if (isAdd) {
            chatRoomMessages.add(IMNetEaseManager.get().getFirstMessageContent());
        }
    }

    public boolean isCloseScreen() {
        if (mCurrentRoomInfo == null) {
            return false;
        }
        // False when no room is set.
        return mCurrentRoomInfo.isCloseScreen();
    }

    public boolean isOpenGame() {
        if (mCurrentRoomInfo == null) {
            return false;
        }
        return mCurrentRoomInfo.isOpenGame;
    }

    public boolean isOpenPureMode() {
        if (mCurrentRoomInfo == null) {
            return false;
        }
        // Pure mode counts as on when either the pure-mode flag or the close-box flag of the room
        // is set.
        return mCurrentRoomInfo.isPureMode() || mCurrentRoomInfo.isCloseBox();
    }

    public boolean hasDragonGame() {
        if (mCurrentRoomInfo == null) {
            return false;
        }
        return mCurrentRoomInfo.hasDragonGame;
    }

    //排麦模式
    public boolean isQueuingMicro() {
        if (mCurrentRoomInfo == null) return false;
        // True only when the current room's mode equals OPEN_MICRO_MODE.
        return mCurrentRoomInfo.getRoomModeType() == RoomModeType.OPEN_MICRO_MODE.intValue();
    }

    //排麦模式
    public boolean isRoomInQueuingMicMode(RoomInfo roomInfo) {
        // Same check as isQueuingMicro but on a given room info, for example before it becomes
        // current.
        if (roomInfo == null) return false;
        return roomInfo.getRoomModeType() == RoomModeType.OPEN_MICRO_MODE.intValue();
    }

    public long getRoomId() {
        // Both ids read 0 when no room is set, which callers can use as "not in a room".
        return mCurrentRoomInfo == null ? 0 : mCurrentRoomInfo.getRoomId();
    }

    public long getRoomUid() {
        return mCurrentRoomInfo == null ? 0 : mCurrentRoomInfo.getUid();
    }

    /***
     * 确认uid是否在房间里面
     */
    public Single<ChatRoomMember> checkMemberInRoomById(long uid) {
        // Asks the IM manager for the single uid; unlike getChatRoomMember, no scheduler
        // transformer is applied here.
        return Single.create((SingleOnSubscribe<ChatRoomMember>) emitter -> {
            List<String> uids = new ArrayList<>();
            uids.add(String.valueOf(uid));
            IMNetEaseManager.get()
                    .fetchRoomMembersByIds(uids)
                    .subscribe(new SingleObserver<List<ChatRoomMember>>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(List<ChatRoomMember> netEaseRoomMembers) {
                            // Only a member whose id equals uid completes the Single; an empty
                            // list or no match ends in an error saying the user left.
                            if (!ListUtils.isListEmpty(netEaseRoomMembers)) {
                                for (ChatRoomMember member : netEaseRoomMembers) {
                                    if (member != null) {
                                        if (Objects.equals(member.getUserId(), uid)) {
                                            emitter.onSuccess(member);
                                            return;
                                        }
                                    }
                                }
                            }
                            emitter.onError(new Throwable("TA已经不在房间了"));

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors from the fetch are passed through unchanged.
                            emitter.onError(e);
                        }
                    });
        });

    }

    /**
     * 是否可以一起玩
     */
    private boolean isAllowedToPlayTogether;

    /**
     * 是否可以一起玩
     */
    public boolean isAllowedToPlayTogether() {
        return isAllowedToPlayTogether;
    }

    /**
     * 设置是否可以一起玩
     */
    public void setAllowedToPlayTogether(boolean allowedToPlayTogether) {
        isAllowedToPlayTogether = allowedToPlayTogether;
    }

    /**
     * 是否来源于师徒面板邀请页
     */
    private boolean isFromMentoring;

    public boolean isFromMentoring() {
        return isFromMentoring;
    }

    public void setFromMentoring(boolean fromMentoring) {
        isFromMentoring = fromMentoring;
    }

    public long getMasterUid() {
        return masterUid;
    }

    public void setMasterUid(long masterUid) {
        this.masterUid = masterUid;
    }

    public List<SimplePartyRoomInfo> getRoomUidList() {
        return roomUidList;
    }

    public void setRoomUidList(List<SimplePartyRoomInfo> roomUidList) {
        this.roomUidList = roomUidList;
    }

    public boolean isParty() {
        return isParty;
    }

    public void setIsParty(boolean isParty) {
        this.isParty = isParty;
    }

    /**
     * Room type 5 always hides gift values; otherwise the room info flag decides, and no room
     * gives false.
     */
    public boolean isShowGiftValue() {
        if (isCpRoom()) {//cp房不显示
            return false;
        }
        return mCurrentRoomInfo != null && mCurrentRoomInfo.isShowGiftValue();
    }

    /**
     * 是否是休眠模式
     * @return
     */
    public boolean isLeaveMode(){
        // False when no room is set.
        return mCurrentRoomInfo != null && mCurrentRoomInfo.isLeaveMode();
    }

    public boolean isHideRoom() {
        // Hidden only when the hide flag equals 1.
        return mCurrentRoomInfo != null && mCurrentRoomInfo.getHideFlag() == 1;
    }

    public boolean isRoomLock() {
        // Locked when the room password is non-empty.
        return mCurrentRoomInfo != null && !TextUtils.isEmpty(mCurrentRoomInfo.getRoomPwd());
    }

    public boolean isCpRoomLock() {
        if (mCurrentRoomInfo == null) {
            return false;
        }

        // Needs room type 5 and a non-empty limit type.
        return isCpRoom() && !TextUtils.isEmpty(mCurrentRoomInfo.getLimitType());
    }

    public boolean closeScreenBySAdmin() {
        // True only when the close-screen flag equals 1.
        return mCurrentRoomInfo != null && mCurrentRoomInfo.getCloseScreenFlag() == 1;
    }

    /**
     * add超级管理员
     *
     * @param member
     */
    void addSuperAdmin(ChatRoomMember member) {
        // Null members are ignored and the list is created if it was set to null; an existing uid
        // stops the add.
        if (member == null) {
            return;
        }

        if (mSuperAdminList == null) {
            mSuperAdminList = new ArrayList<>();
        }

        for (ChatRoomMember i : mSuperAdminList) {
            if (i.getUserId() == member.getUserId()) {
                return;
            }
        }

        mSuperAdminList.add(member);
    }

    /**
     * 移除超级管理员
     */
    void removeSuperAdmin(long uid) {
        // Non-positive ids and an empty list return early; only the first match is removed.
        if (uid <= 0) {
            return;
        }

        if (ListUtils.isListEmpty(mSuperAdminList)) {
            return;
        }

        for (Iterator<ChatRoomMember> iterator = mSuperAdminList.iterator(); iterator.hasNext(); ) {
            ChatRoomMember member = iterator.next();
            if (member == null) {
                continue;
            }

            if (uid == member.getUserId()) {
                iterator.remove();
                break;
            }
        }
    }


    /**
     * Removes the first ban entry whose user id equals the given member's; null entries are
     * skipped.
     */
    void removeScreenBanMemeber(ChatRoomMember member) {
        if (member == null) {
            return;
        }

        if (ListUtils.isListEmpty(mScreenBanList)) {
            return;
        }

        for (Iterator<ChatRoomMember> iterator = mScreenBanList.iterator(); iterator.hasNext(); ) {
            ChatRoomMember chatRoomMember = iterator.next();
            if (chatRoomMember == null) {
                continue;
            }

            if (member.getUserId() == chatRoomMember.getUserId()) {
                iterator.remove();
                break;
            }
        }

    }

    /**
     * Lazily recreates the list if null and skips duplicate user ids.
     */
    public void addScreenBanMemeber(ChatRoomMember roomBanMember) {
        if (roomBanMember == null) {
            return;
        }
        if (mScreenBanList == null) {
            mScreenBanList = new ArrayList<>();
        }
        for (ChatRoomMember member : mScreenBanList) {
            if (member.getUserId() == roomBanMember.getUserId()) {
                return;
            }
        }
        mScreenBanList.add(roomBanMember);
    }

    /**
     * 查找超级管理者
     */
    public ChatRoomMember findSuperAdmin(long uid) {
        // Non-positive ids and an empty list give null without scanning.
        if (ListUtils.isListEmpty(mSuperAdminList) || uid <= 0) {
            return null;
        }

        for (ChatRoomMember member : mSuperAdminList) {
            if (member != null && member.getUserId() == uid) {
                return member;
            }
        }
        return null;
    }

    /**
     * Clears game state and leaves the audio channel before wiping room data, then reseeds the
     * message list and drops the IM manager's cached seat info and first-charge state.
     */
    public void release() {
        GameModel.get().clear();
        AudioEngineManager.get().leaveChannel();
        clear();
        chatRoomDataRelease();
        IMNetEaseManager.get().mCacheRoomQueueInfo = null;
        isNeedShowFirstChargeDialog = false;
        mFirstChargePackageBean = null;
    }

    public void clearMembers() {
        if (mRoomCreateMember != null) {
            mRoomCreateMember = null;
        }
    }

    /**
     * Each clear helper keeps the same list instance rather than replacing it.
     */
    public void clearAdminMembers() {
        if (!ListUtils.isListEmpty(mRoomManagerList)) {
            mRoomManagerList.clear();
        }
    }

    public void clearSuperAdminMembers() {
        if (!ListUtils.isListEmpty(mSuperAdminList)) {
            mSuperAdminList.clear();
        }
    }

    public void clearScreenBanMembers() {
        if (!ListUtils.isListEmpty(mScreenBanList)) {
            mScreenBanList.clear();
        }
    }

    /**
     * 成员是否被全屏禁言
     *
     * @param account
     * @return
     */
    public boolean isRoomMemberScreenMute(String account) {

        // Long.parseLong runs for each non-null entry and throws for a non-numeric account.
        if (mScreenBanList == null || mScreenBanList.size() <= 0) {
            return false;
        }

        for (int i = 0; i < mScreenBanList.size(); i++) {
            if (mScreenBanList.get(i) != null && mScreenBanList.get(i).getUserId() == Long.parseLong(account)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wipes members, lists, room info and seats; after it, getRoomId() and getRoomUid() return 0
     * and seat lookups find nothing.
     */
    private void clear() {
        clearMembers();
        clearAdminMembers();
        clearSuperAdminMembers();
        clearScreenBanMembers();
        if (mEnterChatRoomResultData != null) {
            mEnterChatRoomResultData = null;
        }
        if (mCurrentRoomInfo != null) {
            mCurrentRoomInfo = null;
        }
        gameModel = false;
        haveSelfChange = false;
        // Observers on the gift value manager are cleared along with the seat map they belong to.
        GiftValueMrg.get().clearObsever();
        mMicQueueMemberMap.clear();
        mHeadWearMap.clear();
        // Dragon and queue flags plus the room guards are reset so the next room starts clean.
        haveStartDragon = false;
        myIsInQueue = false;
        roomNoDestory = false;
        isMiniRoom = false;
    }

    /**
     * 房间内存储前面美化过的小头像
     */
    public HashMap<String, List<Drawable>> mHeadWearMap = new HashMap<>();
    /**
     * 是否开启龙游戏
     */
    public boolean haveStartDragon;
    /**
     * Not cleared by clear(), unlike haveStartDragon.
     */
    public List<Integer> dragons = new ArrayList<>();
    /**
     * 自己的头像
     */
    public String avatar;
    /**
     * 自己的性别
     */
    public int gender;
    /**
     * 自己的昵称
     */
    public String nick;
    /**
     * 主播动画的金币数量
     */
    public long value;
    /**
     * 存储全屏禁言的数据的list
     */
    public List<ChatRoomMember> mScreenBanList = new ArrayList<>();
}
