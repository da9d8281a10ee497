/*
 * Shows a full-window bottom sheet grid of mic seats so the user targetUid can be requested onto a
 * chosen seat. UpMicAdapter holds 2 placeholder items in a CP room and 8 otherwise, and binds each
 * cell from the room queue entry at its adapter position. Empty seats get an up-mic icon and a
 * click that passes the position to the click action; occupied seats show the member's avatar and
 * nick. The click action checks leave mode, the getDefUser value and the current room. It then
 * requests the seat over HTTP, sends an invite message over IM and dismisses without waiting for
 * either result.
 */
package com.dratavan.erban.avroom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.giftvalue.GiftValueMrg;
import com.dratavan.xchat_android_core.room.model.HomePartyModel;
import com.dratavan.xchat_android_core.user.bean.BaseInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class UpMicDialog extends BottomSheetDialog{
    private RecyclerView recyclerView;
    private Context context;
    private long targetUid;
    private UserInfo userInfo;//排麦时需要该用户信息

    public UpMicDialog(@NonNull Context context, long targetUid,UserInfo userInfo) {
        super(context, R.style.ErbanBottomSheetDialogBlack);
        this.context = context;
        this.targetUid = targetUid;
        this.userInfo = userInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_up_micro);

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics ds = new DisplayMetrics();
        display.getRealMetrics(ds);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        setupGrid();
    }

    private void setupGrid() {
        recyclerView = findViewById(R.id.rv);

        UpMicAdapter upMicAdapter = new UpMicAdapter(context , position -> {
            // With leave mode on, a target who is the room's uid is refused with the
            // tips_close_leave_mode_first toast.
            if (AvRoomDataManager.get().isLeaveMode()
                    && targetUid == AvRoomDataManager.get().getRoomUid()) {
                ToastUtils.show(context.getString(R.string.tips_close_leave_mode_first));
                dismiss();
                return;
            }
            String nick = null;
            if(userInfo!=null){
                nick = userInfo.getNick();
                // A getDefUser() value of 3 stops the request with the unable_to_up_mic_by_level
                // toast. A null userInfo skips this check and sends a null nick.
                if(userInfo.getDefUser()==3){
                    ToastUtils.show(context.getString(R.string.unable_to_up_mic_by_level));
                    dismiss();
                    return;
                }
            }
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo == null) {
                dismiss();
                return;
            }
            AvRoomDataManager.get().haveStartDragon = false;

            // The adapter position goes unchanged to upMicroPhone and sendInviteMicroMsg, while
            // requestUpMic gets position - 1; for example, cell 3 passes 2.
            new HomePartyModel().upMicroPhone(position, String.valueOf(targetUid), roomInfo.getRoomId() + "", true, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    GiftValueMrg.get().requestUpMic(position - 1, String.valueOf(targetUid));
                }

                @Override
                public void onFail(int code, String error) {
                    // Only code 200100013 shows the tips_member_not_in_room toast; every failure
                    // is logged.
                    if (code == 200100013) {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext().getString(R.string.tips_member_not_in_room));
                    }
                    Logger.e("UpMicAdapter upMicroPhone fail, code=" + code + " err=" + error);
                }
            });
            // Sent at the same time as the HTTP call, not after it succeeds; only an error is
            // logged.
            IMNetEaseManager.get().sendInviteMicroMsg(new BaseInfo(targetUid, nick), position).subscribe(ignored -> {
            }, throwable -> Logger.e("UpMicAdapter sendInviteMicroMsg fail, err=" + throwable.getMessage()));
            // Dismisses immediately; the callbacks above still run after the sheet is gone.
            dismiss();
        });

        // Four columns, so 8 seats fill two rows and a CP room's 2 seats fill half a row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(upMicAdapter);
    }


    private class UpMicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private Context context;
        private Consumer<Integer> clickAction;

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindItem(helper, item);
        }

        public UpMicAdapter(Context context, Consumer<Integer> clickAction) {
            super(R.layout.item_user_card_up_mic);
            this.context = context;
            this.clickAction = clickAction;

            List<String> objects = new ArrayList<>();
            // The items are empty strings; only their count matters, because bindItem reads seat
            // data by adapter position.
            int count = AvRoomDataManager.get().isCpRoom() ? 2 : 8;
            for (int i = 0; i < count; i++) {
                objects.add("");
            }
            setNewData(objects);
        }

        protected void bindItem(BaseViewHolder helper, String item) {
            // Adapter position 0 maps to mic position 0 in the room queue. When no queue entry
            // exists, the cell keeps its inflated look and gets no click.
            int position = helper.getAdapterPosition();
            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(position);
            if (roomQueueInfo == null) {
                return;
            }
            ImageView imageView = (ImageView) helper.getView(R.id.avatar);
            TextView textView = (TextView) helper.getView(R.id.tv_pos);
            ChatRoomMember member = roomQueueInfo.mChatRoomMember;
            if (member == null) {
                imageView.setImageResource(R.drawable.icon_room_up_micro);
                // Labels are 1-based, so position 0 is shown as which_mic_position formatted with
                // 1.
                textView.setText(String.format(context.getResources().getString(R.string.which_mic_position), position + 1));
                imageView.setOnClickListener(v -> {
                    // clickAction is an RxJava Consumer whose accept declares a checked exception,
                    // so the position is delivered through Single.just instead of being passed by
                    // a direct call.
                    Single.just(position).subscribe(clickAction);
                });
            } else {
                ImageLoader.loadAvatar(context, member.getAvatar(), imageView);
                helper.setVisible(R.id.avatar_cover, true);
                textView.setTextColor(context.getResources().getColor(R.color.color_A7A7A7));
                textView.setText(member.getNick());
            }
        }
    }

}
