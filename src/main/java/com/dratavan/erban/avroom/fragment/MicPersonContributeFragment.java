/*
 * Shows the contribution ranking in the current room for one user, whose uid and nick come from
 * the arguments set by newInstance. initiate sets up RoomCtListAdapter with an empty podium, then
 * loadRanking asks RoomContributeListModel for the day rankings and hands them to showRanking.
 * buildRankItems turns a flat ranking into adapter items: the first three users go into one type-1
 * header item, and each further user becomes a type-0 row. Tapping a user opens a UserInfoDialog
 * and then calls ContributeCloseListener. The header shows the formatted total next to the nick.
 */
package com.dratavan.erban.avroom.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.RoomMemberMenus;
import com.dratavan.erban.avroom.adapter.RoomCtListAdapter;
import com.dratavan.erban.avroom.widget.RoomMenuItem;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.databinding.ContributeBinding;
import com.dratavan.erban.ui.widget.UserInfoDialog;
import com.dratavan.xchat_android_core.bean.MicContributeTopInfo;
import com.dratavan.xchat_android_core.bean.RoomCtRankInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;
import com.dratavan.xchat_android_core.room.bean.RoomContributeUserInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.RoomContributeListModel;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 房间贡献币榜- 今日榜</>
 */
@ContentLayout(layoutId = R.layout.mic_person_sub_contribute_fragment)
public class MicPersonContributeFragment extends BaseBindingFragment<ContributeBinding> {

    long uid;
    String nick;
    Activity activity;
    /**
     * Guard for loadRanking: it stays true while a request is in flight, so refreshes during that
     * time are ignored. The no-room, success and error paths each set it back to false.
     */
    boolean loading = false;

    RoomCtListAdapter adapter;
    /**
     * Told after a user's menu is opened; RoomRankDialog uses it to close itself.
     */
    private ContributeCloseListener listener;


    @Override
    public void initiate() {
        // Without a binding there are no views to fill, so setup stops before the arguments are
        // read.
        if (mBinding == null) {
            Logger.t("MicPersonContributeFragment").e("mBinding in null");
            return;
        }

        // Arguments must be set, which newInstance does. A missing nick falls back to the default
        // label.
        uid = getArguments().getLong("uid", 0);
        nick = getArguments().getString("nick", "用户");
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // buildRankItems(null) gives one header holding three empty RoomContributeUserInfo
        // placeholders, so the podium has slots before data arrives.
        adapter = new RoomCtListAdapter(getContext(), MicPersonContributeFragment.this, buildRankItems(null));
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.refreshLayout.setOnRefreshListener(() -> loadRanking());

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Only type-0 rows whose user is not hidden open the menu. The header item reports
            // clicks through the user click listener below, which passes the uid directly.
            if (MicPersonContributeFragment.this.adapter.getData().get(position).getItemType() == 0 && !((RoomContributeUserInfo) (MicPersonContributeFragment.this.adapter.getData().get(position).getData())).isHide()) {
                showMicMenu(((RoomContributeUserInfo) (MicPersonContributeFragment.this.adapter.getData().get(position).getData())).getUid());
            }
        });
        adapter.setOnUserClickListener(this::showMicMenu);

        // The total shows "0" until the request returns, because 0 % 1 == 0 prints as the long
        // value.
        setTopInfo(nick, 0);
        mBinding.refreshLayout.setRefreshing(true);
        loadRanking();
    }

    private void showMicMenu(long uid) {
        List<RoomMenuItem> items;
        items = RoomMemberMenus.buildRoomMemberMenu(mContext, uid, true, true, true);
        //用户信息源
        com.dratavan.erban.ui.widget.GiftDialog.sourceTag ="房间";
        UserInfoDialog userInfoDialog = new UserInfoDialog(mContext, uid, items, true);
        userInfoDialog.show();
        // The listener is notified after show, so the host dialog can close while the user dialog
        // stays up.
        if(listener != null) listener.onContributeClose();
    }

    public void loadRanking() {
        if (loading) return;
        loading = true;
        // With no current room, the spinner is stopped and the flag is released without a request.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            showRanking(false, null);
            loading = false;
            return;
        }
        RoomContributeListModel.get().getPerSonRoomContributeRanking(roomInfo.getRoomId(), uid)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DontWarnObserver<RoomContributeDataInfo>() {
                    @Override
                    public void onSuccess(RoomContributeDataInfo roomContributeDataInfo) {
                        super.onSuccess(roomContributeDataInfo);
                        // Only a non-null result with at least one day ranking updates the list
                        // and total. Otherwise showRanking(false, null) stops the spinner and
                        // keeps whatever the list already shows.
                        if (roomContributeDataInfo != null && roomContributeDataInfo.getDayRankings() != null && roomContributeDataInfo.getDayRankings().size() > 0) {
                            showRanking(true, roomContributeDataInfo.getDayRankings());
                            setTopInfo(nick, roomContributeDataInfo.getTotal());
                        } else {
                            showRanking(false, null);
                        }
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        showRanking(false, null);
                        loading = false;
                    }


                });
    }

    public List<RoomCtRankInfo<RoomContributeUserInfo>> buildRankItems(List<RoomContributeUserInfo> dataList) {
        // Null input is treated as an empty list, and the entries are copied so the caller's list
        // is not modified.
        List<RoomContributeUserInfo> roomContributeUserInfoList = dataList == null ? new ArrayList<>() : dataList;
        //复制一份列表
        List<RoomContributeUserInfo> tempRoomInfoList = new ArrayList<>();
        tempRoomInfoList.addAll(roomContributeUserInfoList);
        List<RoomCtRankInfo<RoomContributeUserInfo>> rankInfoList = new ArrayList<>();
        // With fewer than three users, the header is padded with empty entries up to three and no
        // rows follow. For example, with 2 users leftAvatarNum is 1 and the header holds a, b and
        // one placeholder.
        if (tempRoomInfoList == null || tempRoomInfoList.size() < 3) {
            //排行榜不够3个
            int leftAvatarNum = (3 - tempRoomInfoList.size());
            List<RoomContributeUserInfo> cloneList = new ArrayList<>();
            cloneList.addAll(tempRoomInfoList);
            for (int i = 0; i < leftAvatarNum; i++) {
                cloneList.add(new RoomContributeUserInfo());
            }
            rankInfoList.add(new RoomCtRankInfo<>(cloneList, 1));
        } else {
            // With three or more users, for example a, b, c, d and e, the header holds a, b and c,
            // and d and e become two type-0 rows in ranking order.
            List<RoomContributeUserInfo> rankList = new ArrayList<>();
            rankList.addAll(tempRoomInfoList.subList(0, 3));
            List<RoomContributeUserInfo> listItems = new ArrayList<>();
            listItems.addAll(tempRoomInfoList.subList(3, tempRoomInfoList.size()));
            rankInfoList.add(new RoomCtRankInfo<>(rankList, 1));
            for (int i = 0; i < listItems.size(); i++) {
                rankInfoList.add(new RoomCtRankInfo<>(listItems.get(i), 0));
            }
        }
        return rankInfoList;
    }

    public void showRanking(boolean hasData, List<RoomContributeUserInfo> roomContributeUserInfoList) {
        // The refresh indicator is stopped in every case. When hasData is false the adapter is
        // left unchanged.
        mBinding.refreshLayout.setRefreshing(false);
        if (hasData) {
            if (adapter != null) {
                adapter.setNewData(buildRankItems(roomContributeUserInfoList));
            } else {
                adapter = new RoomCtListAdapter(getContext(), buildRankItems(roomContributeUserInfoList));
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public void setTopInfo(String nick, double value) {
        if (mBinding == null) {
            Logger.t("MicPersonContributeFragment").e("setValueTopInfo_mBinding in null");
            return;
        }
        String totalValue = "";
        double totalValueDouble = value;
        // Values above 99999 are shown in units of 10000 with a "w" suffix, so 123456 becomes
        // formatDouble(12.3456) + "w". Whole numbers up to 99999 print without decimals, so 500.0
        // becomes "500". Other values go through formatDouble.
        if (totalValueDouble > 99999) {
            totalValue = NumberFormatUtil.formatDouble(totalValueDouble / 10000) + "w";
        } else if (totalValueDouble % 1 == 0) {
            totalValue = String.valueOf((long) totalValueDouble);
        } else {
            totalValue = NumberFormatUtil.formatDouble(totalValueDouble);
        }
        mBinding.setTopInfo(new MicContributeTopInfo(totalValue, nick + "的贡献榜单"));
    }


    /**
     * Packs uid and nick into the arguments that initiate reads.
     */
    public static MicPersonContributeFragment newInstance(String nick, long uid) {
        Bundle bundle = new Bundle();
        MicPersonContributeFragment fragment = new MicPersonContributeFragment();
        bundle.putLong("uid", uid);
        bundle.putString("nick", nick);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(ContributeCloseListener listener) {
        this.listener = listener;
    }

}
