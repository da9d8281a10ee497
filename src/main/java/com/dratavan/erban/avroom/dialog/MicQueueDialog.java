/*
 * Bottom dialog that lists the users waiting in the current room's mic queue. It supports
 * pull-to-refresh, loads further pages when scrolled to the end, offers a button to join or leave
 * the queue, and lets a user be lifted from the list onto a mic seat. Pages are fetched by a
 * ListLoadHelper that calls back into loadPage, which stores each response in queueInfo;
 * refreshQueue replaces the list and loadMoreQueue appends to it. Outside code can push a fresh
 * snapshot through updateQueueInfo or drop a user through removeMember. Those two methods and
 * inviteToMic edit members and queueInfo locally and then redraw the tip or the empty state. Join
 * and cancel are handed to a MicQueueListener, and subscriptions are kept in a CompositeDisposable
 * that onStop clears.
 */
package com.dratavan.erban.avroom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.MicQueueAdapter;
import com.dratavan.erban.home.helper.ListLoadHelper;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.ui.widget.noble.BaseDialog;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.giftvalue.GiftValueMrg;
import com.dratavan.xchat_android_core.room.model.HomePartyModel;
import com.dratavan.xchat_android_core.room.model.MicQueueModel;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.QueuingMicMemeberInfo;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.RespQueuingMicListInfo;
import com.dratavan.xchat_android_core.user.bean.BaseInfo;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.net.http.callback.ImCallbackHelper;
import com.dratavan.xchat_android_library.utils.IdConverter;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 上麦队列
 */
public class MicQueueDialog extends BaseDialog implements ListLoadHelper.LoadCallback<List<QueuingMicMemeberInfo>> {
    @BindView(R.id.tv_mic_queue_tip)
    TextView tvMicQueueTip; //麦序排队提示
    @BindView(R.id.rv_mic_queue)
    RecyclerView rvMicQueue;
    @BindView(R.id.srl_refresh_container)
    SwipeRefreshLayout srlRefreshContainer; //刷新容器
    @BindView(R.id.tv_no_data_tip)
    TextView tvNoDataTip; //没有麦序提示
    @BindView(R.id.tv_apply_mic_queue)
    TextView tvApplyMicQueue; //申请排麦

    private MicQueueAdapter adapter; //麦序队列Adapter

    /**
     * Receives the join and cancel requests from the apply button; while it is null the button
     * does nothing.
     */
    private MicQueueListener listener;
    private ListLoadHelper<List<QueuingMicMemeberInfo>> pager; //分页管理器
    /**
     * Set when a refresh returns an empty list or a load-more returns an empty page, and cleared
     * at the start of each refresh; while it is true the scroll listener requests no further
     * pages.
     */
    private boolean noMoreData = false; //是否没有更多数据了
    /**
     * Latest queue response, written by loadPage and updateQueueInfo and then edited in place by
     * removeMember and decrementQueueCount. It is null until the first response, and until then
     * the apply button and the non-manager tip do nothing.
     */
    private RespQueuingMicListInfo queueInfo; //队列信息
    private Context context;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Reassigned to each refreshed or pushed list; inviteToMic and removeMember search and remove
     * from whichever list it currently holds.
     */
    private List<QueuingMicMemeberInfo> members = new ArrayList<>(); //麦序成员列表
    private HomePartyModel homePartyModel;

    public MicQueueDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog2);
        this.context = context;
        // The pager is built before onCreate with this dialog as its load callback, so its refresh
        // and loadMore fetch pages through loadPage.
        this.pager = new ListLoadHelper<>(this);
        // Anchors the window to the bottom of the screen at full width and content height.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        homePartyModel = new HomePartyModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_mic_queue);
        ButterKnife.bind(this);
        // A position below zero in queueInfo means the current user is not queued, so the button
        // joins; otherwise it cancels. Joining is refused with a toast while queuing mode is off
        // in AvRoomDataManager, whereas cancelling is always passed to the listener.
        tvApplyMicQueue.setOnClickListener(v -> {
            if (queueInfo == null) return;
            if (listener != null) {
                if (queueInfo.getMyPos() < 0) {
                    if (!AvRoomDataManager.get().isQueuingMicro()) {
                        showToast("排麦模式已关闭");
                        return;
                    }
                    listener.applyMicQueue(MicQueueDialog.this);
                } else {
                    listener.cancelMicQueue(MicQueueDialog.this);
                }
            }
        });
        srlRefreshContainer.setOnRefreshListener(this::refreshQueue);
        rvMicQueue.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvMicQueue.addItemDecoration(new SpaceItemDecoration(0, 0, DensityUtil.dp2px(this.getContext(), 5.0F), true));
        adapter = new MicQueueAdapter(members);
        // Lifting a queued user first rejects anyone already on a mic according to local state,
        // then asks whether the user is still in the chat room. Only a successful check reaches
        // inviteToMic; a failure shows its error message.
        adapter.setOnMicLiftListener((member, position) -> {
            long uid = member.getUid();
            if (AvRoomDataManager.get().isOnMic(member.getUid())) {
                showToast("TA已经在麦上了");
                return;
            }
            AvRoomDataManager.get().checkMemberInRoomById(uid)
                    .subscribe(new BeanObserver() {

                        @Override
                        public void onSuccess(Object obj) {
                            onMemberInRoom((ChatRoomMember) obj);
                        }

                        @Override
                        public void onErrorMsg(String error) {
                            MicQueueDialog.this.showToast(error);
                        }

                        public void onMemberInRoom(ChatRoomMember chatRoomMember) {
                            inviteToMic(member, position);
                        }
                    });
        });
        rvMicQueue.setAdapter(adapter);
        // The spinner is shown before the first refresh, and every completion path of refreshQueue
        // turns it off again.
        srlRefreshContainer.setRefreshing(true);

        // Loads the next page only when scrolling comes to rest (state 0, RecyclerView's idle
        // state) with the last adapter item visible. It skips this while a load is running, after
        // the list has run out, or when the list is empty.
        rvMicQueue.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (pager.isLoading() || noMoreData || adapter.getItemCount() <= 0) {
                    return;
                }

                if (newState != 0) return;
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvMicQueue.getLayoutManager();
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    loadMoreQueue();
                }
            }
        });
        refreshQueue();
    }

    /**
     * Picks the first mic key other than -1 whose entry has mic info reporting isMicLock() and no
     * chat-room member, and accepts it only if it is below 8. On acceptance the user is removed
     * from the local list and the count is lowered before the up-mic request is sent, so the list
     * changes even if the request later fails. On success the gift-value module is told of the new
     * seat and, unless the user is the room owner, an invite message is sent.
     */
    private void inviteToMic(QueuingMicMemeberInfo member, final int position) {
        int micPosition = -1;
        for (int i = 0; i < AvRoomDataManager.get().mMicQueueMemberMap.size(); i++) {
            int index = AvRoomDataManager.get().mMicQueueMemberMap.keyAt(i);
            RoomQueueInfo info = AvRoomDataManager.get().mMicQueueMemberMap.get(index);
            if (index != -1
                    && info != null
                    && info.mRoomMicInfo != null
                    && info.mRoomMicInfo.isMicLock()
                    && info.mChatRoomMember == null) {
                micPosition = index;
                break;
            }
        }
        // When no key matches, micPosition stays -1 and the no-free-seat toast is shown instead.
        if (micPosition != -1 && micPosition < 8) {
            // Removal is skipped when the adapter position is no longer inside the list, but the
            // count is lowered either way.
            if (position < adapter.getItemCount()) {
                members.remove(position);
                adapter.notifyDataSetChanged();
            }
            decrementQueueCount();
            if (members.size() == 0) {
                showEmptyQueue();
            } else {
                refreshQueueTip();
            }
            final long uid = member.getUid();
            final boolean isOwner = AvRoomDataManager.get().isOwner(uid);
            final int finalMicPosition = micPosition;
            homePartyModel.upMicroPhone(micPosition, String.valueOf(uid), String.valueOf(AvRoomDataManager.get().getRoomId()), true, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    Logger.i("inviteToMic onSuccess, uid=%1$s data=%2$s", uid, (String) data);
                    GiftValueMrg.get().requestUpMic(finalMicPosition, String.valueOf(uid));
                    if (!isOwner) {
                        IMNetEaseManager.get().sendInviteMicroMsg(new BaseInfo(uid, member.getNick()), finalMicPosition).subscribe(ignored -> {
                        }, throwable -> Logger.e("inviteToMic sendInviteMicroMsg fail, err=" + throwable.getMessage()));
                    }
                }

                @Override
                public void onFail(int code, String error) {
                    Logger.i("inviteToMic onFail, code=%1$s error=%2$s", code, error);
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    ImCallbackHelper.addDisposable(this, disposable);
                }


            });
        } else {
            showToast("麦上没空位啦");
        }
    }

    /**
     * Keeps the count at zero or above: a count of 0 becomes -1 and is clamped back to 0. Before
     * the first response there is no queueInfo and nothing changes.
     */
    private void decrementQueueCount() {
        //队列数量减一
        if (queueInfo != null) {
            int count = queueInfo.getCount() - 1;
            if (count < 0) count = 0;
            queueInfo.setCount(count);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Lets outside code tie its own subscriptions to this dialog so that onStop cancels them as
     * well.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 刷新队列
     */
    public void refreshQueue() {
        // A refresh while a page is still loading is dropped; it only stops the swipe spinner.
        if (pager.isLoading()) {
            srlRefreshContainer.setRefreshing(false);
            return;
        }
        // Cleared before the request so that an earlier empty result does not block paging of the
        // new list.
        noMoreData = false;
        pager.refresh().subscribe(new SingleObserver<List<QueuingMicMemeberInfo>>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(List<QueuingMicMemeberInfo> members) {
                onListLoaded(members);
            }

            @Override
            public void onError(Throwable error) {
                srlRefreshContainer.setRefreshing(false);
                ToastUtils.showErrorToast(error.getMessage());
            }

            // An empty or null list shows the empty state and stops paging; otherwise the list
            // replaces both the members reference and the adapter data. The spinner is stopped in
            // both cases.
            public void onListLoaded(List<QueuingMicMemeberInfo> members) {
                if (ListUtils.isEmpty(members)) {
                    //没有排麦数据
                    showEmptyQueue();
                    noMoreData = true;
                } else {
                    showQueueContent();
                    MicQueueDialog.this.members = members;
                    adapter.setNewData(members);
                }
                srlRefreshContainer.setRefreshing(false);
            }
        });
    }

    /**
     * Shows the list and the tip, then sets the apply button. It is hidden for managers and for
     * users already on a mic, reads apply when not queued, and reads cancel when queued. With no
     * queueInfo the button is left as it was.
     */
    private void showQueueContent() {
        srlRefreshContainer.setVisibility(View.VISIBLE);
        tvNoDataTip.setVisibility(View.GONE);
        refreshQueueTip();
        if (AvRoomDataManager.get().isManager()) {
            //房主没有申请排麦按钮
            tvApplyMicQueue.setVisibility(View.GONE);
        } else {
            if (queueInfo != null) {
                if (queueInfo.getMyPos() < 0) {
                    //没有申请排麦
                    if (AvRoomDataManager.get().isOnMic(AuthModel.get().getCurrentUid())) {
                        tvApplyMicQueue.setVisibility(View.GONE);
                    } else {
                        tvApplyMicQueue.setVisibility(View.VISIBLE);
                        tvApplyMicQueue.setText(context.getResources().getString(R.string.apply_mic_queue));
                    }
                } else {
                    tvApplyMicQueue.setVisibility(View.VISIBLE);
                    tvApplyMicQueue.setText(context.getResources().getString(R.string.cancel_mic_queue));
                }
            }
        }
    }

    /**
     * Hides the list and fills the empty tips. Managers get a count of 0 and no button; others get
     * the apply prompt and an apply button unless they are already on a mic.
     */
    private void showEmptyQueue() {
        srlRefreshContainer.setVisibility(View.GONE);
        tvNoDataTip.setVisibility(View.VISIBLE);
        if (AvRoomDataManager.get().isManager()) {
            //房主没有申请排麦按钮
            tvApplyMicQueue.setVisibility(View.GONE);
            tvNoDataTip.setText(getContext().getResources().getString(R.string.manager_no_mic_queue_tip));
            tvMicQueueTip.setText(context.getResources().getString(R.string.curr_queue_member_count, 0));
        } else {
            //普通成员有申请排麦按钮
            tvMicQueueTip.setText(R.string.please_to_apply_queue);
            if (AvRoomDataManager.get().isOnMic(AuthModel.get().getCurrentUid())) {
                //已经在麦上则不显示按钮
                tvApplyMicQueue.setVisibility(View.GONE);
            } else {
                tvApplyMicQueue.setVisibility(View.VISIBLE);
                tvApplyMicQueue.setText(R.string.apply_mic_queue);
            }
            tvNoDataTip.setText(getContext().getResources().getString(R.string.no_mic_queue_tip));
        }
    }


    /**
     * Appends the next page, and an empty page marks the list as exhausted. Errors only show a
     * toast and leave noMoreData unchanged, so a later scroll can retry.
     */
    private void loadMoreQueue() {
        pager.loadMore().subscribe(new SingleObserver<List<QueuingMicMemeberInfo>>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(List<QueuingMicMemeberInfo> members) {
                onMoreListLoaded(members);
            }

            @Override
            public void onError(Throwable error) {
                ToastUtils.showErrorToast(error.getMessage());
            }

            public void onMoreListLoaded(List<QueuingMicMemeberInfo> members) {
                if (!ListUtils.isEmpty(members)) {
                    adapter.addData(members);
                } else {
                    noMoreData = true;
                }
            }
        });
    }

    /**
     * Pager callback that fetches one page of the queue for the current room info's uid. Each
     * response also replaces queueInfo and sets myIsInQueue from getMyPos() >= 0, so the tip and
     * button follow the latest page fetched, and a null queue becomes an empty list. Without
     * current room info the Single fails, and the observers show that error as a toast.
     */
    @Override
    public Single<List<QueuingMicMemeberInfo>> loadPage(int page) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            return MicQueueModel.get().loadMicQueueList(roomInfo.getUid(), page, 20).flatMap(new Function<RespQueuingMicListInfo, SingleSource<? extends List<QueuingMicMemeberInfo>>>() {

                @Override
                public SingleSource<? extends List<QueuingMicMemeberInfo>> apply(RespQueuingMicListInfo info) {
                    queueInfo = info;
                    AvRoomDataManager.get().myIsInQueue = info.getMyPos() >= 0;
                    List<QueuingMicMemeberInfo> defaultValue = info.getQueue();
                    if (defaultValue == null) defaultValue = new ArrayList<>();
                    return Single.just(defaultValue);
                }
            });
        }
        return Single.error(new Throwable("没有房间信息"));
    }

    /**
     * Applies a queue snapshot pushed from outside; null is ignored. Otherwise the snapshot
     * becomes queueInfo, its queue (null treated as empty) replaces the list, and the content or
     * the empty state is drawn.
     */
    public void updateQueueInfo(RespQueuingMicListInfo queueInfo) {
        if (queueInfo == null) return;
        this.queueInfo = queueInfo;
        AvRoomDataManager.get().myIsInQueue = queueInfo.getMyPos() >= 0;
        List<QueuingMicMemeberInfo> members = this.queueInfo.getQueue();
        if (members == null) {
            members = new ArrayList<>();
        }
        this.members = members;
        adapter.setNewData(members);
        if (!ListUtils.isEmpty(members)) {
            //展示
            showQueueContent();
        } else {
            showEmptyQueue();
        }
        // The pager's page is set to a fixed 2, whatever page paging had reached before this
        // snapshot replaced the list.
        pager.setPage(2);
    }

    /**
     * Removes the user with the given id from the local list and lowers the count. If the current
     * user is queued behind the removed one, their stored position drops by one but never below 1:
     * position 3 becomes 2, and 1 stays 1. When the id is not in the list nothing is removed, but
     * the count is still lowered.
     */
    public void removeMember(String userId) {
        long uid = IdConverter.toLong(userId);
        int removePosition = -1; //要移除的index
        int myPosition = -1; //我在队列中的位置index
        // Scans the whole list, so if a uid appears twice the last match wins for both indexes.
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUid() == uid) {
                removePosition = i;
            }
            if (members.get(i).getUid() == AuthModel.get().getCurrentUid()) {
                //我
                myPosition = i;
            }
        }
        if (removePosition >= 0) {
            if (AvRoomDataManager.get().myIsInQueue) {
                if (myPosition >= 0 && myPosition > removePosition) {
                    //如果是队列中的其他人，我在队列中的位置需要改变
                    int pos = queueInfo.getMyPos() - 1;
                    if (pos < 1) {
                        //至少为1
                        pos = 1;
                    }
                    queueInfo.setMyPos(pos);
                }
            }
            members.remove(removePosition);
            adapter.notifyDataSetChanged();
        }
        queueInfo.setQueue(members);
        decrementQueueCount();
        if (members.size() == 0) {
            showEmptyQueue();
        } else {
            refreshQueueTip();
        }
    }

    /**
     * Managers see the queue size from queueInfo, or 0 before any response. Other users see their
     * own position, or the apply prompt when not queued. For non-managers without queueInfo the
     * tip is left unchanged.
     */
    private void refreshQueueTip() {
        if (AvRoomDataManager.get().isManager()) {
            if (queueInfo != null) {
                String tip = context.getResources().getString(R.string.curr_queue_member_count, queueInfo.getCount());
                tvMicQueueTip.setText(tip);
            } else {
                String tip = context.getResources().getString(R.string.curr_queue_member_count, 0);
                tvMicQueueTip.setText(tip);
            }
        } else {
            if (queueInfo != null) {
                if (queueInfo.getMyPos() < 0) {
                    tvMicQueueTip.setText(R.string.please_to_apply_queue);
                } else {
                    String tip = context.getResources().getString(R.string.my_pos_in_queue, queueInfo.getMyPos());
                    tvMicQueueTip.setText(tip);
                }
            }
        }
    }

    public void setListener(MicQueueListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to carry out joining and cancelling; both methods receive this
     * dialog so the implementer can act on it.
     */
    public interface MicQueueListener {
        //申请排麦
        void applyMicQueue(MicQueueDialog dialog);

        void cancelMicQueue(MicQueueDialog dialog); //取消排麦
    }

}
