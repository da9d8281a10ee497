/*
 * Shows a full-window bottom sheet of room actions in a five-column grid, with a music player
 * strip that is visible only while the current user is on a mic. onCreate binds the views, and
 * then setupList builds the items from the current room and the user's roles in AvRoomDataManager.
 * A click on an item runs its OptAction, which forwards to the OperationListener, and then
 * dismisses the sheet. While it is open, the sheet listens on the RxBus for
 * ForeceDownMicMusicEvent, which closes it, and on the chat-room event stream, where it adds or
 * removes the lucky-mic item as the room helper settings change. Both subscriptions live in one
 * CompositeDisposable, which dismiss disposes; onStop unbinds the views and drops the listener.
 */
package com.dratavan.erban.avroom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.dratavan.erban.ui.widget.recyclerview.layoutmanager.FullyGridLayoutManager;
import com.dratavan.tutu.music.widget.MusicPlayerView;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.music.event.ForeceDownMicMusicEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_library.rxbus.RxBusHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class RoomOperationDialog extends BottomSheetDialog {
    /**
     * Context from the constructor, used to read resources and the window service.
     */
    private Context context;
    private Unbinder unbinder;
    @BindView(R.id.rv_opt_list)
    RecyclerView rvOPtList;
    @BindView(R.id.music_player_view)
    MusicPlayerView musicPlayerView;
    /**
     * Receives the item callbacks; every item action checks it for null because onStop clears it.
     */
    private OperationListener listener;

    /**
     * Holds the RxBus and room-event subscriptions so that dismiss can end them together.
     */
    private CompositeDisposable disposables;

    public RoomOperationDialog(@NonNull Context context) {
        super(context, R.style.ErbanBottomSheetDialogBlack);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_room_operation);

        // Binding has to follow setContentView because the lookups need the inflated layout;
        // rvOPtList and musicPlayerView are null until then.
        unbinder = ButterKnife.bind(this);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics ds = new DisplayMetrics();
        display.getRealMetrics(ds);
        // Sets the dialog window to MATCH_PARENT in both dimensions.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        // setupList uses the bound views, so it runs after binding.
        setupList();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Guards against the field having already been cleared by unbind in onStop.
        if (musicPlayerView != null) {
            musicPlayerView.release();
        }
    }

    private void setupList() {
        rvOPtList.addItemDecoration(new SpaceItemDecoration(0,
                DensityUtil.dip2px(getContext(), 10.0f),
                DensityUtil.dip2px(getContext(), 20.0f),
                true));
        // Five columns per row, so when all six possible items are present the sixth wraps onto a
        // second row.
        rvOPtList.setLayoutManager(new FullyGridLayoutManager(getContext(), 5));

        // The adapter starts empty. The add calls below append in this order: report, push to
        // home, gift effect, share, room setting, lucky mic, and any item whose condition fails is
        // skipped.
        OptAdapter optAdapter = new OptAdapter(context, null);
        // Created on the first setup and shared by both subscriptions below.
        if(disposables == null){
            disposables = new CompositeDisposable();
        }

        RxBusHelper.subscribeEvent(
                ForeceDownMicMusicEvent.class,
                disposables,
                new Consumer<ForeceDownMicMusicEvent>() {
                    @Override
                    public void accept(ForeceDownMicMusicEvent foreceDownMicMusicEvent) throws Exception {
                        // The bus event can arrive while the sheet is hidden, so dismiss runs only
                        // when it is showing.
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });

        // Subscribed before setAdapter; until then handleRoomEvent finds no adapter on rvOPtList
        // and returns early.
        observeRoomEvents();
        updateMusicPlayer();
        addReportItem(optAdapter);
        addPushToHomeItem(optAdapter);
        addGiftEffectItem(optAdapter);
        addShareItem(optAdapter);
        addRoomSettingItem(optAdapter);
        addLuckyMicItem(optAdapter);

        rvOPtList.setAdapter(optAdapter);
    }

    private void updateMusicPlayer() {
        // Music controls appear only for a user on a mic, and the player's more button closes the
        // sheet.
        if (AvRoomDataManager.get().isOnMic(AuthModel.get().getCurrentUid())) {
            musicPlayerView.setVisibility(View.VISIBLE);
            musicPlayerView.setOnMoreBtnClick(this::dismiss);
        } else {
            musicPlayerView.setVisibility(View.GONE);
        }
    }

    private void addReportItem(OptAdapter optAdapter) {
        // The report item is left out for the room owner.
        if (AvRoomDataManager.get().isRoomOwner()) {
            return;
        }
        optAdapter.addData(new OptItem(R.drawable.icon_room_report,
                getContext().getResources().getString(R.string.report), () -> {
            if (listener != null) {
                listener.onReport();
            }
        }));
    }

    private void addPushToHomeItem(OptAdapter optAdapter) {
        optAdapter.addData(new OptItem(R.drawable.icon_room_push_to_home,
                getContext().getResources().getString(R.string.push_to_home), () -> {
            if (listener != null) {
                listener.onPushToHome();
            }
        }));
    }

    private void addShareItem(OptAdapter optAdapter) {
        optAdapter.addData(new OptItem(R.drawable.icon_share_room,
                getContext().getResources().getString(R.string.share_room), () -> {
            if (listener != null) {
                listener.onShareRoom();
            }
        }));
    }

    private void addGiftEffectItem(OptAdapter optAdapter) {
        // When mIsNeedGiftEffect is true the item uses the close_my_effect text and icon,
        // otherwise the open_my_effect ones. The choice is made once, while the list is built.
        boolean close = AvRoomDataManager.get().mIsNeedGiftEffect;
        String text = close ?
                context.getResources().getString(R.string.close_my_effect) :
                context.getResources().getString(R.string.open_my_effect);
        int drawableId = close ?
                R.drawable.icon_close_my_effect :
                R.drawable.icon_open_my_effect;
        optAdapter.addData(new OptItem(drawableId, text, () -> {
            if (listener != null) {
                listener.onToggleGift();
            }
        }));
    }

    private void addRoomSettingItem(OptAdapter optAdapter) {
        // Only managers and super admins get the room setting item.
        if (AvRoomDataManager.get().isManager() || SuperAdminUtil.isSuperAdmin()) {
            optAdapter.addData(new OptItem(R.drawable.icon_room_setting,
                    getContext().getResources().getString(R.string.room_setting), () -> {
                if (listener != null) {
                    listener.onRoomSetting();
                }
            }));
        }
    }

    private void addLuckyMicItem(OptAdapter optAdapter) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        // All three conditions must hold: the helper's lucky-mic switch is Boolean.TRUE (null
        // counts as off), the helper switch is on, and the user is the room admin or the owner, or
        // the owner is on a mic.
        if (roomInfo.getRoomHelper() != null && Boolean.TRUE.equals(roomInfo.getRoomHelper().getLuckMicSwitch())) {
            if(roomInfo.getRoomHelper().getHelperSwitch()){
                if(AvRoomDataManager.get().isRoomAdmin() || AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isOwnerOnMic()){
                    optAdapter.addData(new OptItem(
                            R.drawable.ic_lucky_mic,
                            context.getString(R.string.lucky_mic_str),
                            () -> {
                                if (listener != null) {
                                    listener.onLuckyMic();
                                }
                            }));
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the bound view fields. The binding throws IllegalStateException if unbind is
        // called a second time.
        unbinder.unbind();
        // After this, item actions no longer reach any caller.
        listener = null;
    }


    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * One grid entry, made of an icon resource, a label, a highlight flag that picks the text
     * color, and the action run on click. handleRoomEvent also uses the label as the key to find
     * the lucky-mic entry.
     */
    static class OptItem {

        private int iconRes;
        private String text;
        private boolean highlighted;
        private OptAction action;

        /**
         * highlighted defaults to false, so every item built in this class uses the
         * white_transparent_50 color.
         */
        public OptItem(int iconRes, String text, OptAction action) {
            this(iconRes, text, false, action);
        }

        public OptItem(int iconRes, String text, boolean highlighted, OptAction action) {
            this.iconRes = iconRes;
            this.text = text;
            this.highlighted = highlighted;
            this.action = action;
        }

        interface OptAction {
            void onAction();
        }
    }

    private class OptAdapter extends BaseQuickAdapter<OptItem, BaseViewHolder> {
        private Context context;

        @Override
        protected void convert(BaseViewHolder helper, OptItem item) {
            bindItem(helper, item);
        }

        OptAdapter(Context context, @Nullable List<OptItem> data) {
            super(R.layout.item_room_opt_dialog, data);
            this.context = context;
        }

        protected void bindItem(BaseViewHolder helper, OptItem optItem) {
            // Highlighted labels use appColor; all other labels use white_transparent_50.
            helper.setText(R.id.tv_name, optItem.text)
                    .setImageResource(R.id.iv_icon, optItem.iconRes)
                    .setTextColor(R.id.tv_name, context.getResources()
                            .getColor(optItem.highlighted ? R.color.appColor : R.color.white_transparent_50));
            // The item's action runs before dismiss, so the listener is called while the sheet is
            // still showing.
            helper.itemView.setOnClickListener(v -> {
                optItem.action.onAction();
                dismiss();
            });
        }
    }

    public interface OperationListener {
        /**
         * 举报房间
         */
        void onReport();

        /**
         * 推送给首页展示
         */
        void onPushToHome();

        /**
         * 分享房间
         */
        void onShareRoom();

        /**
         * 开关礼物特效
         */
        void onToggleGift();

        /**
         * 房间设置
         */
        void onRoomSetting();

        /**
         * 幸运上麦
         */
        void onLuckyMic();
    }


    /**
     * Subscribes to the chat-room event stream. On error it calls itself to subscribe again, and
     * each new subscription is added to disposables.
     */
    private void observeRoomEvents() {
        Disposable roomEventDisposable = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(roomEvent -> {
                    handleRoomEvent(roomEvent);
                }, throwable -> {
                    observeRoomEvents();
                });
        if (disposables != null) {
            disposables.add(roomEventDisposable);
        }
    }

    /**
     * Only event code 10 has an effect. It checks the lucky-mic conditions against the current
     * room info and adds or removes that one item to match, leaving the rest of the grid
     * unchanged.
     */
    private void handleRoomEvent(RoomEvent roomEvent) {
        if (roomEvent == null) {
            return;
        }

        int event = roomEvent.getEvent();
        // Code 0 returns at once; any code other than 10 passes through without changing anything.
        if (event == 0) {
            return;
        }

        if (event == 10) {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo == null) {
                return;
            }
            OptAdapter optAdapter = (OptAdapter) rvOPtList.getAdapter();
            if (optAdapter == null) {
                return;
            }

            // 关闭
            if(roomInfo.getRoomHelper() == null || !Boolean.TRUE.equals(roomInfo.getRoomHelper().getLuckMicSwitch()) || !roomInfo.getRoomHelper().getHelperSwitch()){
                // The item is found by comparing its label with lucky_mic_str. The loop breaks
                // right after the removal, so the for-each iterator never advances over the
                // changed list.
                for(OptItem item : optAdapter.getData()){
                    if(TextUtils.equals(context.getString(R.string.lucky_mic_str), item.text)){
                        optAdapter.getData().remove(item);
                        optAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                return;
            }

            // Users who are not a manager or the owner, and whose owner is not on a mic, lose the
            // item even when both switches are on.
            if (!AvRoomDataManager.get().isManager()
                    && !AvRoomDataManager.get().isRoomOwner()
                    && !AvRoomDataManager.get().isOwnerOnMic()) {
                for(OptItem item : optAdapter.getData()){
                    if(TextUtils.equals(context.getString(R.string.lucky_mic_str), item.text)){
                        optAdapter.getData().remove(item);
                        optAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                return;
            }

            // 打开
            boolean find = false;
            for(int i=0; i<optAdapter.getData().size(); i++){
                if(TextUtils.equals(context.getString(R.string.lucky_mic_str), optAdapter.getData().get(i).text)){
                    find = true;
                }
            }

            if(!find){
                // addData appends to the end, so a re-added item appears last, after room setting
                // when that item is present.
                optAdapter.addData(new OptItem(R.drawable.ic_lucky_mic,
                        context.getString(R.string.lucky_mic_str),
                        () -> {
                            if (listener != null) {
                                listener.onLuckyMic();
                            }
                        }));
                optAdapter.notifyDataSetChanged();
            }

        }
    }


    @Override
    public void dismiss() {
        // Disposing here ends both subscriptions on every dismiss path, including item clicks and
        // the force-down-mic event.
        super.dismiss();
        if(disposables != null){
            disposables.dispose();
        }
    }
}
