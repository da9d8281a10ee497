/*
 * Shows one room charm ranking, whose type comes from the fragment arguments, as a vertical list
 * with pull-to-refresh. initiate attaches the adapter and starts a refresh after a 100 ms delay.
 * The refresh handler calls loadData, which asks the presenter for the current room's ranking. The
 * presenter answers through showRankings or showError, and both of them close the refresh
 * indicator.
 */
package com.dratavan.erban.avroom.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.RoomConsumerListAdapterTemp;
import com.dratavan.erban.avroom.view.RoomCharmRankingView;
import com.dratavan.erban.avroom.presenter.RoomCharmRankingPresenter;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankMultiItem;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

import java.util.List;

@PresenterBinding(RoomCharmRankingPresenter.class)
public class RoomCharmListFragment extends BaseMvpFragment<RoomCharmRankingView, RoomCharmRankingPresenter> implements RoomCharmRankingView {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private RoomConsumerListAdapterTemp adapter;

    /**
     * The ranking type is kept in the arguments and read again on every load, so it survives
     * fragment recreation.
     */
    public static Fragment newInstance(String type) {
        Fragment fragment = new RoomCharmListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.common_refresh_recycler_view;
    }

    @Override
    public void onFindViews() {
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_item_room_consume_list_empty, null, false);
        recyclerView = mView.findViewById(R.id.recycler_view);
        refreshLayout = mView.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        // Only refresh is enabled, with no load-more; the refresh listener is attached here
        // because onSetListener is left empty.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RoomConsumerListAdapterTemp(mContext, true);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        refreshLayout.autoRefresh(100);
    }

    private void loadData() {
        // getArguments assumes the fragment was built through newInstance. With no current room
        // there is nothing to ask for, so the indicator is closed and no request is sent.
        String type = getArguments().getString("type");
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            refreshLayout.finishRefresh();
            return;
        }
        getMvpPresenter().loadCharmRanking(roomInfo.getUid(), type);
    }

    @Override
    public void showRankings(List<RoomRankMultiItem> datas) {
        // Every successful load replaces the whole list.
        refreshLayout.finishRefresh();
        adapter.setNewData(datas);
    }

    @Override
    public void showError(String error) {
        refreshLayout.finishRefresh();
        // An error with empty text only ends the refresh and shows no toast.
        if (!TextUtils.isEmpty(error)) {
            toast(error);
        }
    }
}
