/*
 * Loads one kind of red packet record into a list with pull-to-refresh and load-more. A refresh
 * goes through the presenter to showReceiveRedpacket or showSendRedpacket, which replace the list.
 * A load-more ends in showMoreItems, which appends. Failures of the two kinds go to showError and
 * showMoreError.
 */
package com.dratavan.erban.avroom.redpacket.record;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ReceiveRedpacketVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.SendRedpacketVo;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import java.util.List;

/**
 * One page of the red packet records: the packets the user received or the ones they sent, 20 at
 * a time; pulling down reloads, scrolling to the end loads the next page.
 */
@PresenterBinding(RecordRedpacketListPresenter.class)
public class RecordRedpacketListFragment extends BaseMvpFragment<RecordRedpacketListView, RecordRedpacketListPresenter>
        implements RecordRedpacketListView<Object> {

    private static final String KEY_RECEIVE = "receive";
    /**
     * A page with fewer than 20 items is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecordRedpacketListAdapter<Object> adapter;
    private boolean receive;

    public static RecordRedpacketListFragment newInstance(boolean receive) {
        RecordRedpacketListFragment fragment = new RecordRedpacketListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_RECEIVE, receive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_record_redpacket_list;
    }

    @Override
    public void onFindViews() {
        refreshLayout = mView.findViewById(R.id.swipe_refresh);
        recyclerView = mView.findViewById(R.id.recycler_view);
    }

    @Override
    public void onSetListener() {
        // The refresh reloads the same kind of record that was chosen in initiate().
        refreshLayout.setOnRefreshListener(() -> getMvpPresenter().refresh(receive));
    }

    @Override
    public void initiate() {
        // Missing arguments mean false, which shows the sent packets.
        receive = getArguments() != null && getArguments().getBoolean(KEY_RECEIVE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data, and the first page fills it.
        adapter = new RecordRedpacketListAdapter<>(getActivity(), null, receive);
        // Load-more is tied to recyclerView, so scrolling to the end asks the presenter for the
        // next page.
        adapter.setOnLoadMoreListener(() -> getMvpPresenter().loadMore(receive), recyclerView);
        recyclerView.setAdapter(adapter);
        // The spinner is shown by hand, because this first load does not come from a pull.
        refreshLayout.setRefreshing(true);
        getMvpPresenter().refresh(receive);
    }

    @Override
    public void showError(String error) {
        // Only a refresh failure stops the spinner; the list keeps its old items.
        refreshLayout.setRefreshing(false);
        ToastUtils.show(error);
    }

    @Override
    public void showMoreError(String error) {
        // Marks the load-more as failed, so the user can trigger that page again.
        adapter.loadMoreFail();
        ToastUtils.show(error);
    }

    @Override
    public void showReceiveRedpacket(ReceiveRedpacketVo vo) {
        // The raw cast lets the typed detail list go into the adapter's Object list.
        showFirstPage((List) vo.getReceiveRedpacketDetailList());
    }

    @Override
    public void showSendRedpacket(SendRedpacketVo vo) {
        showFirstPage((List) vo.getSendRedpacketDetailList());
    }

    @Override
    public void showMoreItems(List<Object> items) {
        // A null or empty page adds nothing.
        if (!ListUtils.isListEmpty(items)) {
            adapter.addData(items);
        }
        // For example, 20 items keep load-more open, while 7 items or null end it.
        if (items == null || items.size() < PAGE_SIZE) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Replaces the whole list, so a refresh drops the pages loaded before it.
     */
    private void showFirstPage(List<Object> items) {
        refreshLayout.setRefreshing(false);
        adapter.setNewData(items);
        if (items == null || items.size() < PAGE_SIZE) {
            // A full first page leaves load-more enabled; a shorter one ends it, calling
            // loadMoreEnd with true, unlike showMoreItems.
            adapter.loadMoreEnd(true);
        }
    }
}
