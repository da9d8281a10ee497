/*
 * Shows a user's room contribution ranking in a full-width dialog at the bottom of the screen,
 * hosting one MicPersonContributeFragment in a ViewPager. Room owners and admins get a reset
 * button that opens an action sheet to clear this user's ranking, or every ranking in the room,
 * through RoomContributeListModel. Chat room events 11 and 12 about the room owner show or hide
 * that button while the dialog is open. All Rx subscriptions share one CompositeDisposable, which
 * releaseResources disposes and drops on dismiss, cancel or view destruction. The child fragment
 * closes the dialog through ContributeCloseListener.
 */
package com.dratavan.erban.avroom.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.RankPagerAdapter;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.RoomContributeListModel;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 房间贡献榜dialog </>
 */

public class RoomRankDialog extends AppCompatDialogFragment implements ContributeCloseListener {

    Long uid;
    String nick;
    /**
     * Created lazily in each place that adds to it, because releaseResources sets it back to null.
     */
    io.reactivex.disposables.CompositeDisposable disposables;
    Activity activity;
    /**
     * Set only when this dialog creates the child; releaseResources uses it to detach the
     * listener.
     */
    MicPersonContributeFragment contributeFragment;

    private ViewPager viewPager;

    Button resetButton;

    RelativeLayout resetLayout;

    /**
     * Packs uid and nick into the arguments, which onCreateView reads and passes on to the child
     * fragment.
     */
    public static RoomRankDialog newInstance(long uid, String nick) {
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("nick", nick);
        RoomRankDialog fragment = new RoomRankDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a styled dialog with no title. Without an activity or a window, the default
        // dialog is returned instead.
        if (getActivity() != null) {
            Dialog dialog = new Dialog(getActivity(), R.style.room_rank_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_fragment_room_rank);
            // An outside tap cancels the dialog, which reaches onCancel and so releaseResources.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                // The window is dimmed by 0.6, pinned to the bottom at full width with its height
                // wrapping the content. Its own background is made transparent so only the layout
                // shows.
                window.setDimAmount(0.6f);

                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setBackgroundDrawableResource(R.color.transparent);
                return dialog;
            } else {
                return super.onCreateDialog(savedInstanceState);
            }
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_mic_contribute_fragment, container, false);
        viewPager = rootView.findViewById(R.id.vp_room_rank);
        resetButton = rootView.findViewById(R.id.reset_ct);
        resetLayout = rootView.findViewById(R.id.reset_rl);

        List<Fragment> fragments = new ArrayList<>();
        nick = getArguments().getString("nick");
        uid = getArguments().getLong("uid");
        // If the child FragmentManager already holds fragments, they are reused instead of adding
        // a second ranking fragment. In that case contributeFragment is not assigned here.
        if (getChildFragmentManager().getFragments() != null && getChildFragmentManager().getFragments().size() != 0) {
            // 可以认为是子Fragment , 如果已经反复唤起过页面就不会新增
            fragments = getChildFragmentManager().getFragments();
        } else {
            //首次唤起Fragment添加到容器中
            contributeFragment = MicPersonContributeFragment.newInstance(nick, uid);
            contributeFragment.setListener(this);
            fragments.add(contributeFragment);
        }
        // The pager uses the child FragmentManager, so its pages are nested in this dialog.
        viewPager.setAdapter(new RankPagerAdapter(getChildFragmentManager(), fragments));
        // Keeps every page alive; with a single fragment the limit is 1.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0, false);

        //用户是否具有房间管理员权限，控制重置按钮的显示
        if (AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin()) {
            resetButton.setVisibility(View.VISIBLE);
            resetLayout.setVisibility(View.VISIBLE);
        } else {
            resetButton.setVisibility(View.GONE);
            resetLayout.setVisibility(View.GONE);
        }
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearMenu();
            }
        });

        // Events are observed on the main thread because the handler changes view visibility.
        Disposable roomEventDisposable = IMNetEaseManager.get().getChatRoomEventObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomEvent -> {
                    handleRoomEvent(roomEvent);
                });
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(roomEventDisposable);

        return rootView;
    }

    private void handleRoomEvent(RoomEvent roomEvent) {
        switch (roomEvent.getEvent()) {
            // Event 11 falls through to 12, so both share the owner check below.
            case 11:

            case 12:

                // Acts only when the event's account is the room owner: 11 shows the reset
                // controls and 12 hides them. Events for other accounts change nothing, and the
                // null checks cover views not yet found.
                boolean isRoomOwner = AvRoomDataManager.get().isOwner(roomEvent.getAccount());

                // 根据事件显示或隐藏重置按钮
                if (isRoomOwner) {
                    if (roomEvent.getEvent() == 11) {
                        if (resetButton != null && resetLayout != null) {
                            resetButton.setVisibility(View.VISIBLE);
                            resetLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (roomEvent.getEvent() == 12) {
                        if (resetButton != null && resetLayout != null) {
                            resetButton.setVisibility(View.GONE);
                            resetLayout.setVisibility(View.GONE);
                        }
                    }
                }

                break;

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    public void showClearMenu() {

        List<ActionSheetItem> items = new ArrayList<>();
        // Clears the ranking for this dialog's uid in the current room. Does nothing when there is
        // no current room.
        ActionSheetItem clearItem = new ActionSheetItem("清空当前麦位", true, () -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo == null) return;
            RoomContributeListModel.get().deletePersonRankings(roomInfo.getRoomId(), uid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DontWarnObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            ToastUtils.show("重置成功");
                            // dismissAllowingStateLoss closes the dialog even if the host's state
                            // has already been saved, where dismiss would throw.
                            RoomRankDialog.this.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastUtils.show(e.getMessage());
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Recreated if a release has already run, so the request is still
                            // tracked.
                            if (disposables == null)
                                disposables = new io.reactivex.disposables.CompositeDisposable();
                            disposables.add(d);
                        }
                    });
        });
        // Clears every ranking in the current room. Does nothing when there is no current room.
        ActionSheetItem clearAllItem = new ActionSheetItem("全部清空", true, () -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo == null) return;
            RoomContributeListModel.get().deleteRankingsAll(roomInfo.getRoomId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DontWarnObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            ToastUtils.show("所有用户贡献值重置成功");
                            RoomRankDialog.this.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastUtils.show(e.getMessage());
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            if (disposables == null)
                                disposables = new io.reactivex.disposables.CompositeDisposable();
                            disposables.add(d);
                        }
                    });
        });
        items.add(clearItem);
        items.add(clearAllItem);
        // The host activity must be a BaseMvpActivity or the cast fails. With no dialog manager,
        // no sheet is shown.
        CommonDialog commonDialog = ((BaseMvpActivity) getActivity()).getDialogManager();
        if (commonDialog != null) {
            commonDialog.showActionSheet(items, "取消");
        }
    }

    @Override
    public void onContributeClose() {
        this.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Release runs from onDismiss, onCancel and onDestroyView, so it can run more than once.
        releaseResources();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        releaseResources();
    }

    public void releaseResources() {
        // The null check makes repeated calls do nothing. The child listener is cleared and the
        // pager views are removed only on the call that disposes, and only when contributeFragment
        // was set by this dialog.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
            if (contributeFragment != null) {
                contributeFragment.setListener(null);
                contributeFragment = null;
                viewPager.removeAllViews();
            }
        }
    }
}
