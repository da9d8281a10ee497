/*
 * Lists the room members who can be invited, by page or by keyword, and takes out of each result
 * anyone already on a mic or recognized as a super admin. Both requests map their result through
 * filterMembers before it reaches RoomInviteView. Only the page request switches to the main
 * thread before calling the view; the keyword request calls the view on whatever thread the
 * model's stream delivers on. Subscriptions are kept in compositeDisposable until
 * onDestroyPresenter disposes and clears it.
 */
package com.dratavan.erban.avroom.presenter;

import android.util.SparseArray;

import com.orhanobut.logger.Logger;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.erban.avroom.view.RoomInviteView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.model.RoomInviteModel;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

/**
 * <p> 房间邀请管理 </p>
 *
 */

public class RoomInvitePresenter extends BaseMvpPresenter<RoomInviteView> {

    // region 成员变量 入口
    //  Model
    private RoomInviteModel model;
    private CompositeDisposable compositeDisposable;
    // endregion

    public RoomInvitePresenter() {
        model = new RoomInviteModel();
        compositeDisposable = new CompositeDisposable();
    }


	/**
	 * The page is passed back on both success and failure, so the view can match each result to
	 * its request.
	 */
	public void loadMembersByPage(final int page, long roomId) {
        Disposable disposable = model
                .getPageMembers(page, roomId)
                .map(new Function<List<ChatRoomMember>, List<ChatRoomMember>>() {
                    @Override
                    public List<ChatRoomMember> apply(List<ChatRoomMember> chatRoomMembers) throws Exception {
                        return filterMembers(chatRoomMembers);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChatRoomMember>>() {
                    @Override
                    public void accept(List<ChatRoomMember> members) throws Exception {
                        if (getMvpView() != null) {
                            getMvpView().onRequestMemberByPageSuccess(members, page);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(throwable, "requestChatMemberByPage Fail.");
                        if (getMvpView() != null) {
                            getMvpView().onRequestChatMemberByPageFail(throwable.getMessage(), page);
                        }
                    }
                });
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }


    public void loadMembersByKeyword(String keyword) {
        Logger.d("requestChatMemberByKeyword keyword=" + keyword);
        Disposable disposable = model.fetchRoomMembersByKeyword(keyword)
                .map(new Function<List<ChatRoomMember>, List<ChatRoomMember>>() {
                    @Override
                    public List<ChatRoomMember> apply(List<ChatRoomMember> chatRoomMembers) throws Exception {
                        return filterMembers(chatRoomMembers);
                    }
                })
                .subscribe(new Consumer<List<ChatRoomMember>>() {
                    @Override
                    public void accept(List<ChatRoomMember> list) throws Exception {
                        if (getMvpView() != null) {
                            getMvpView().onRequestMemberByKeywordSuccess(list);
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Both the log and the view call are skipped when the view is gone.
                        if (getMvpView() != null) {
                            Logger.e(throwable, "requestChatMemberByKeyword Fail.");
                            getMvpView().onRequestMemberByKeywordFail(throwable.getMessage());
                        }
                    }
                });
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Edits the given list in place and returns that same list, reading AvRoomDataManager's mic
     * queue at the moment it runs.
     */
    private List<ChatRoomMember> filterMembers(List<ChatRoomMember> chatRoomMembers) {
        SparseArray<RoomQueueInfo> roomQueueInfoSparseArray = AvRoomDataManager.get().mMicQueueMemberMap;
        //空麦序直接返回
        if (roomQueueInfoSparseArray == null){
            return chatRoomMembers;
        }
        int micSize = roomQueueInfoSparseArray.size();
        //空麦序直接返回
        if (micSize <= 0){
            return chatRoomMembers;
        }
        ListIterator<ChatRoomMember> iterator = chatRoomMembers.listIterator();
        while (iterator.hasNext()) {
            ChatRoomMember next = iterator.next();
            if (SuperAdminUtil.isSuperAdmin(next)) {
                iterator.remove();
                // Moves on so a member already removed is not checked against the mics.
                continue;
            }
            // Members are matched to mic holders by user id. Example: with mics holding users A
            // and C, the list [A, B, C] becomes [B].
            for (int j = 0; j < micSize; j++) {
                RoomQueueInfo roomQueueInfo = roomQueueInfoSparseArray.valueAt(j);
                ChatRoomMember chatRoomMember = roomQueueInfo.mChatRoomMember;
                if (chatRoomMember != null
                        && Objects.equals(next.getUserId(), chatRoomMember.getUserId())) {
                    iterator.remove();
                }
            }
        }
        return chatRoomMembers;
    }

    @Override
    public void onDestroyPresenter() {
        // After this the container is null, so later loads still run but are not disposed.
        super.onDestroyPresenter();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

}
