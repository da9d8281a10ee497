/*
 * Shows a list of home room items in a RecyclerView. initiate builds the adapter over the items
 * list, attaches this view to the presenter if none is attached, and asks the presenter to load;
 * results come back through showItems or showError. EventBus events edit the same list on the main
 * thread between onCreate, where the fragment registers, and onDestroy, where it unregisters. A
 * connect event inserts a room at the top, and a delete event removes the rooms whose owner uid
 * matches. Each change edits the items list in place and then notifies the adapter.
 */
package com.dratavan.erban.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.home.adapter.HomeFragmentAdapter;
import com.dratavan.erban.home.presenter.HomeViewPagerTabPresenter;
import com.dratavan.erban.home.view.HomeTabView;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_core.room.model.pushhome.event.ConnectRoomEvent;
import com.dratavan.xchat_android_core.room.model.pushhome.event.DelHomeItemEvent;
import com.dratavan.xchat_android_core.user.bean.HomeRoomListInfo;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(HomeViewPagerTabPresenter.class)
public class HomeViewPagerTabFragment extends BaseMvpFragment<HomeTabView, HomeViewPagerTabPresenter> implements HomeTabView
        {

    /**
     * The field is never reassigned; showItems clears and refills it in place, so the adapter
     * keeps working on this same instance.
     */
    private List<HomeItem> items = new ArrayList<>();
    private HomeFragmentAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set by showError and cleared on each load and each success; the error view's click reloads
     * only while it is true.
     */
    private boolean hasError;

    public static HomeViewPagerTabFragment newInstance() {
        return new HomeViewPagerTabFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_home_viewpager_tab;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.recycler_view);
    }

    @Override
    public void onSetListener() {
    }

    @Override
    public void initiate() {
        setupRecyclerView();
        // The view is attached only when the presenter has none, so a repeated initiate does not
        // attach it twice; onDestroy detaches it in the matching way.
        if(getMvpPresenter().getMvpView() == null) {
            getMvpPresenter().attachMvpView(this);
        }
        loadData();
    }

    private void loadData() {
        hasError = false;
        getMvpPresenter().loadData();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);
        adapter = new HomeFragmentAdapter(getContext(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Starts with the plain empty view; showError later swaps in the retry view.
        adapter.setEmptyView(createEmptyView());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelHomeItemEvent(DelHomeItemEvent delHomeItemEvent) {
        if(delHomeItemEvent != null) {
            // Nothing is done when the uid is not positive or the list is empty.
            if(delHomeItemEvent.getUId() > 0 && items != null && items.size() > 0) {
                // Iterator.remove lets matches be dropped during the walk without a
                // ConcurrentModificationException, and it removes every item whose room uid
                // matches, not just the first.
                Iterator<HomeItem> iterator = items.iterator();
                while(iterator.hasNext()) {
                    HomeItem homeItem = iterator.next();
                    HomeRoomListInfo homeRoomListInfo = (HomeRoomListInfo) homeItem.getData();
                    if(homeRoomListInfo != null && homeRoomListInfo.getRoom() != null && homeRoomListInfo.getRoom().getUid() == delHomeItemEvent.getUId()) {
                        iterator.remove();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectRoomEvent(ConnectRoomEvent connectRoomEvent) {
        HomeRoomListInfo homeRoomListInfo = connectRoomEvent.getHomeRoomListInfo();
        // The connected room is wrapped as an item with type 1002 and put at index 0, ahead of the
        // loaded items.
        HomeItem<HomeRoomListInfo> homeItem = new HomeItem<>(1002, homeRoomListInfo);
        items.add(0, homeItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showHotTabItems(List<HomeItem> hotTabHomeItem) {
    }

    @Override
    public void showItems(List<HomeItem> items) {
        hasError = false;
        this.items.clear();
        // A null or empty result leaves the list cleared rather than failing.
        if(items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        hasError = true;
        // The adapter's empty view becomes the retry view, so a failed load shows the error layout
        // instead.
        adapter.setEmptyView(createErrorView());
    }

    private View createErrorView() {
        View view = getLayoutInflater().inflate(R.layout.network_error_view, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hasError guard makes a tap after a successful reload do nothing.
                if(hasError) {
                    loadData();
                }
            }
        });
        return view;
    }

    private View createEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.empty_view, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(getMvpPresenter() != null && getMvpPresenter().getMvpView() != null) {
            getMvpPresenter().detachMvpView();
        }
    }

            @Override
            public void showHotItems(List<HomeItem> hotItems) {

            }
        }
