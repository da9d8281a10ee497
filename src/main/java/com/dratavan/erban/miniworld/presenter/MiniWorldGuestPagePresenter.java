/*
 * Holds one world's id and its loaded detail, and drives that world's guest page: loading the
 * detail and its open party rooms, joining, leaving and entering the group chat. setWorldId must
 * come before any load or action, since every request uses the stored id. The detail is cached in
 * world and patched locally after a join or exit, so membership and member count stay current
 * without a reload. enterGroupChat relies on that copy and does nothing until the detail has
 * loaded.
 */
package com.dratavan.erban.miniworld.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.miniworld.view.MiniWorldView;
import com.dratavan.erban.miniworld.viewmodel.MiniWorldNoticeInfo;
import com.dratavan.xchat_android_core.miniworld.bean.AudioPartyInfo;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldDetailInfo;
import com.dratavan.xchat_android_core.miniworld.model.MiniWorldModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import java.util.ArrayList;

/**
 * 小世界客态页: loads the world, joins and leaves it, and leads members into its group chat.
 */
public class MiniWorldGuestPagePresenter extends BaseMvpPresenter<MiniWorldView> {
    /**
     * Only the first page of this size is requested; rooms beyond it are not fetched.
     */
    private static final int ROOM_PAGE_SIZE = 50;

    private long worldId;
    /**
     * Null until loadWorld succeeds, then replaced on each successful load.
     */
    private MiniWorldDetailInfo world;

    public void setWorldId(long worldId) {
        this.worldId = worldId;
    }

    public long getWorldId() {
        return worldId;
    }

    /**
     * The loaded world, null until it is loaded.
     */
    public MiniWorldDetailInfo getWorld() {
        return world;
    }

    /**
     * The world's owner, 0 until the world is loaded.
     */
    public long getOwnerUid() {
        return world == null ? 0 : world.getOwnerUid();
    }

    public boolean isInWorld() {
        return world != null && world.isInWorld();
    }

    @SuppressLint("CheckResult")
    public void loadWorld() {
        MiniWorldModel.getInstance().getWorldDetail(worldId)
                .compose(RxHelper.handleSchAndExce())
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe((detail, throwable) -> {
                    if (getMvpView() == null) {
                        return;
                    }
                    if (throwable != null) {
                        // A failed load leaves world as it was, which is null on a first load, so
                        // enterGroupChat stays a no-op.
                        getMvpView().showCompleteOperationDialog(RxHelper.getNotEmptyError(throwable));
                        return;
                    }
                    world = detail;
                    // The notice is shown as posted by the owner, with the owner tag icon and an
                    // empty time.
                    getMvpView().showWorldInfo(new MiniWorldNoticeInfo(detail.getOwnerUid(), detail.getOwnerAvatar(),
                            detail.getOwnerNick(), R.drawable.icon_world_owner_tag, "", detail.getNotice()));
                });
        // Started without waiting for the detail, so the two requests run side by side and their
        // results can arrive in either order.
        loadRooms();
    }

    /**
     * The voice-party rooms open in the world.
     */
    @SuppressLint("CheckResult")
    public void loadRooms() {
        MiniWorldModel.getInstance().worldRoomList(worldId, 1, ROOM_PAGE_SIZE)
                .compose(RxHelper.handleSchAndExce())
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe((rooms, throwable) -> {
                    // A failed room load is dropped silently; the view is not told.
                    if (getMvpView() == null || throwable != null) {
                        return;
                    }
                    // A null room list from the server is shown as an empty list.
                    getMvpView().worldRoomQuerySuccess(rooms.getWorldRoomVoList() == null
                            ? new ArrayList<AudioPartyInfo>() : rooms.getWorldRoomVoList());
                });
    }

    @SuppressLint("CheckResult")
    public void joinWorld() {
        MiniWorldModel.getInstance().joinWorld(worldId)
                .compose(RxHelper.handleSchAndExce())
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe((s, throwable) -> {
                    if (getMvpView() == null) {
                        return;
                    }
                    // The dialog is dismissed on both outcomes, before the error check.
                    getMvpView().dismissDialog();
                    if (throwable != null) {
                        getMvpView().showCompleteOperationDialog(RxHelper.getNotEmptyError(throwable));
                        return;
                    }
                    if (world != null) {
                        world.setInWorld(true);
                        // Patches the cached detail locally: joining adds one member, so a count
                        // of 12 becomes 13.
                        world.setMemberNum(world.getMemberNum() + 1);
                    }
                    getMvpView().worldJoinSuccess(String.valueOf(worldId));
                });
    }

    @SuppressLint("CheckResult")
    public void exitWorld() {
        MiniWorldModel.getInstance().exitWorld(worldId)
                .compose(RxHelper.handleSchAndExce())
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe((s, throwable) -> {
                    if (getMvpView() == null) {
                        return;
                    }
                    getMvpView().dismissDialog();
                    if (throwable != null) {
                        getMvpView().worldExitFail(RxHelper.getNotEmptyError(throwable));
                        return;
                    }
                    if (world != null) {
                        world.setInWorld(false);
                        // Clamped at 0, so a cached count of 0 stays 0 instead of becoming -1.
                        world.setMemberNum(Math.max(0, world.getMemberNum() - 1));
                    }
                    getMvpView().worldExitSuccess();
                });
    }

    /**
     * Members go to the group chat; others are asked to join first.
     */
    public void enterGroupChat() {
        if (getMvpView() == null || world == null) {
            return;
        }
        // Membership is checked before the team id, so a non-member is asked to join even when the
        // world has no chat yet.
        if (!world.isInWorld()) {
            getMvpView().showJoinTeamDialog("加入世界后才能进入群聊哦");
            return;
        }
        if (TextUtils.isEmpty(world.getTid())) {
            getMvpView().showCompleteOperationDialog("群聊暂未开放");
            return;
        }
        getMvpView().toTeam(world.getTid());
    }
}
