/*
 * Dialog for choosing up to four mic-seat users for one PK team. onCreate builds nine empty seat
 * items in a four-column grid whose first cell spans the whole row. fillSeats then copies users
 * from the room's mic queue into them in ascending queue-key order. Using the member list passed
 * to the constructor, users already in this team start selected and users in any other team are
 * disabled. Tapping an enabled occupied seat toggles its selection under the limit checked by
 * canSelectMore, and OK dismisses and passes the whole seat list to the listener.
 */
package com.dratavan.erban.avroom.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.erban.ui.widget.noble.BaseDialog;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.pk.bean.PKMemberInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择麦上用户加入对战
 */

public class PkSelectPeopleDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView okView;
    /**
     * Shared by the adapter and the dialog. The adapter is built over this same list, so click
     * handlers and canSelectMore read and change the items the grid shows.
     */
    List<SeatItem> seats = new ArrayList<>();
    /**
     * PK members of all teams; isPkMember scans it for both the this-team check and the any-team
     * check.
     */
    private List<PKMemberInfo> members = new ArrayList<>();
    SeatAdapter seatAdapter;
    private SeatSelectListener selectListener;

    public interface SeatSelectListener {
        void onSeatsSelected(List<SeatItem> seatItems);
    }

    private long teamId;

    /**
     * teamId is widened to long and compared against PKMemberInfo.getTeamId in isPkMember.
     */
    public PkSelectPeopleDialog(@NonNull Context context, int teamId,List<PKMemberInfo> members) {
        super(context, R.style.easy_dialog_style);
        this.teamId = teamId;
        this.members = members;
    }

    class SeatAdapter extends BaseQuickAdapter<SeatItem, BaseViewHolder> {
        private Context context;

        public SeatAdapter(Context context, @Nullable List<SeatItem> data) {
            super(R.layout.item_pk_select_people_rv, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, SeatItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(final BaseViewHolder helper, final SeatItem item) {
            CircleImageView avatarView = helper.getView(R.id.civ_avatar);
            TextView markView = helper.getView(R.id.tv_select_mark);
            TextView nameView = helper.getView(R.id.tv_name);

            // An empty userId marks a seat fillSeats left unfilled. It shows a placeholder
            // labelled with its adapter position, e.g. position 3 reads 3号麦位, and cannot be
            // tapped.
            if (TextUtils.isEmpty(item.userId)) {
                avatarView.setImageResource(R.mipmap.bg_pk_select_people_seat);
                nameView.setText(helper.getAdapterPosition() + "号麦位");
                markView.setVisibility(View.GONE);
                helper.itemView.setOnClickListener(null);
            } else {
                GlideApp.with(context)
                        .load(item.avatar)
                        .dontAnimate()
                        .placeholder(R.drawable.default_avatar)
                        .into(avatarView);
                nameView.setText(item.nickname);

                // Disabled seats belong to another team, so they get no mark and no click.
                if (!item.disabled) {
                    markView.setVisibility(View.VISIBLE);
                    markView.setSelected(item.selected);
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Deselecting is always allowed; selecting needs canSelectMore. The
                            // item is looked up again by current adapter position rather than
                            // through the captured item, then redrawn.
                            if (item.selected || canSelectMore()) {
                                seats.get(helper.getAdapterPosition()).selected = !seats.get(helper.getAdapterPosition()).selected;
                                notifyItemChanged(helper.getAdapterPosition());
                            }else{
                                toast("队伍人数已经达到上限");
                            }

                        }
                    });
                } else {
                    // Listeners are cleared on the non-clickable branches because view holders are
                    // reused across positions and could keep an earlier seat's handler.
                    markView.setVisibility(View.GONE);
                    markView.setSelected(false);
                    helper.itemView.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * View model for one grid cell; an empty userId means no user is on that seat.
     */
    public class SeatItem {
        public String avatar;
        public String nickname;
        public String userId;
        public int gender;
        public boolean disabled = false;
        public boolean selected = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside closes without notifying the listener; only OK reports a result.
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_pk_select_people);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dip2px(getContext(), 8.0F);
                outRect.bottom = DensityUtils.dip2px(getContext(), 8.0F);
            }
        });

        // Nine fixed slots. fillSeats writes into them by index, so they must exist before it
        // runs.
        for (int i = 0; i < 9; i++) {
            seats.add(new SeatItem());
        }

        seatAdapter = new SeatAdapter(getContext(), seats);
        // Position 0 spans all four columns and gets its own row, and the other eight fill two
        // rows of four.
        seatAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                if(i == 0){
                    return 4;
                }else{
                    return 1;
                }
            }
        });
        recyclerView.setAdapter(seatAdapter);

        okView = (TextView) findViewById(R.id.tv_ok);
        okView.setOnClickListener(this);

        // Called after the adapter is attached because it ends with notifyDataSetChanged.
        fillSeats();
    }

    private void fillSeats() {
        SparseArray<RoomQueueInfo> mMicQueueMemberMap = AvRoomDataManager.get().mMicQueueMemberMap;
        // SparseArray keys are copied out and sorted so the i-th smallest queue key fills seat i.
        // A queue entry whose member is null leaves its seat empty.
        int[] keys = new int[mMicQueueMemberMap.size()];
        for(int i = 0 ; i < mMicQueueMemberMap.size() ; i ++){
            keys[i] = mMicQueueMemberMap.keyAt(i);
        }
        Arrays.sort(keys);
        for(int i = 0 ; i < keys.length ; i ++){
            RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.get(keys[i]);
            ChatRoomMember roomMember = roomQueueInfo.mChatRoomMember;
            if(roomMember != null){
                seats.get(i).avatar = roomMember.getAvatar();
                seats.get(i).nickname = roomMember.getNick();
                seats.get(i).userId = String.valueOf(roomMember.getUserId());
                seats.get(i).gender = roomQueueInfo.gender;
                // Flags are reset before the membership checks. A user in this team ends selected
                // and enabled, a user in another team ends unselected and disabled, and anyone
                // else ends with both false.
                seats.get(i).selected = false;
                seats.get(i).disabled = false;

                if(isPkMember(teamId,roomMember.getUserId())){
                    seats.get(i).selected = true;
                }

                if(isPkMember(-1,roomMember.getUserId()) && !isPkMember(teamId,roomMember.getUserId())){
                    seats.get(i).disabled = true;
                }

            }
        }
        seatAdapter.notifyDataSetChanged();
    }

    /**
     *
     *   isPkMember(teamId ,uid) true 是当前队伍成员
     *   isPkMember(-1 ,uid)     true 是任一队伍的成员
     * @param team teamId，-1 表示不限队伍
     * @param uid  成员id
     * @return 在队伍中
     */
    private boolean isPkMember(long team,long uid){
        // Linear scan that returns on the first match; an empty members list gives false for every
        // uid.
        for(PKMemberInfo pkMemberInfo:members){
            if(team == -1){
                if(pkMemberInfo.getUserInfo().getUid() == uid){
                    return true;
                }
            }
            else if(pkMemberInfo.getTeamId()== team && pkMemberInfo.getUserInfo().getUid() == uid ){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == okView.getId()) {
            dismiss();
            if (selectListener != null) {
                // Passes every seat, including empty, disabled and unselected ones, so the
                // receiver must filter on selected.
                selectListener.onSeatsSelected(seatAdapter.getData());
            }
        }
    }

    /**
     * Counts selected seats, including ones preselected by fillSeats. With 4 already selected it
     * returns false, and a fifth tap shows the limit toast.
     */
    private boolean canSelectMore() {
        int teamChosenSize = 0;
        for (SeatItem seatItem : seats) {
            if (seatItem.selected) {
                teamChosenSize += 1;
            }
        }
        return teamChosenSize < 4;
    }

    public void setSelectListener(SeatSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
