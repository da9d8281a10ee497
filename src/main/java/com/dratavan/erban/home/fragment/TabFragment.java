/*
 * Shows a list of HomeItems for one home-page tab in a RecyclerView and keeps it moving while the
 * tab is on screen. The bound presenter loads data by tab type and hands it back through
 * showHomeItems or showPendingItems: the first six items are displayed and the rest wait in
 * pendingItems. scheduleRefresh runs a repeating Rx loop that sleeps 3 to 5 seconds on an io
 * thread, then calls rotateItems on the main thread to put a new or recycled item at the top. For
 * tab type 1001, EventBus handlers patch the displayed list when posts are deleted, liked or
 * commented on, or newly posted. Visibility, pause and lifecycle callbacks decide when the loop
 * runs.
 */
package com.dratavan.erban.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.home.adapter.HomeFragmentAdapter;
import com.dratavan.erban.home.helper.SmoothScrollLayoutManager;
import com.dratavan.erban.home.presenter.HomeViewPagerTabPresenter;
import com.dratavan.erban.home.view.HomeTabView;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.dynamic.ActionForDyDetailEvent;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_core.room.model.pushhome.event.CommunityDynamicEvent;
import com.dratavan.xchat_android_core.room.model.pushhome.event.DelHomeItemEvent;
import com.dratavan.xchat_android_core.user.event.UpdateRemarkEvent;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页类型fragment
 */

@PresenterBinding(HomeViewPagerTabPresenter.class)
public class TabFragment extends BaseMvpFragment<HomeTabView, HomeViewPagerTabPresenter> implements HomeTabView {

    /**
     * Read from the arguments in onCreate. 1001 loads home items and enables the post event
     * handlers, 1003 loads pending items, and any other value loads nothing.
     */
    private int tabType;
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter, so every change to it is followed by a
     * notify call.
     */
    private List<HomeItem> homeItems = new ArrayList<>();
    private HomeFragmentAdapter adapter;
    private SmoothScrollLayoutManager layoutManager;
    /**
     * Volatile because the io thread reads these in createDelayedObservable while lifecycle
     * callbacks write them on the main thread.
     */
    private volatile boolean userVisible;
    private volatile boolean paused;
    /**
     * Kept up to date by the scroll listener; rotateItems does nothing while the list is not idle.
     */
    private boolean scrolling;
    private Disposable refreshDisposable;
    private boolean loadFailed;
    /**
     * Holds loaded items beyond the first six, which rotateItems feeds to the top one at a time.
     * onDestroy sets it to null, hence the null checks elsewhere.
     */
    private List<HomeItem> pendingItems = new ArrayList<>();
    private Random random = new Random();

    /**
     * The type is stored under "home_tab_type", which onCreate reads back.
     */
    public static TabFragment newInstance(int tabType) {
        Bundle bundle = new Bundle();
        bundle.putInt("home_tab_type", tabType);
        TabFragment tabFragment = new TabFragment();
        tabFragment.setArguments(bundle);

        return tabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabType = getArguments().getInt("home_tab_type");
        }
        // Paired with the unregister in onDestroy.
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
        // Attaches this view only when the presenter has none, before loadData, so load results
        // can reach the show methods.
        if(getMvpPresenter().getMvpView() == null) getMvpPresenter().attachMvpView(this);
        loadData();
    }


    /**
     * loadFailed is reset before each request. The result returns through showHomeItems,
     * showPendingItems or showLoadError.
     */
    private void loadData() {
        if(tabType == 1001){
            loadFailed = false;
            getMvpPresenter().loadHomeItems();
        }else if(tabType == 1003){
            loadFailed = false;
            getMvpPresenter().loadPendingItems();
        }
    }

    private void setupRecyclerView() {
        adapter = new HomeFragmentAdapter(getContext(), homeItems);
        layoutManager = new SmoothScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // This empty view stays until showLoadError swaps in the error view.
        adapter.setEmptyView(createEmptyView());
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                } else {
                    scrolling = true;
                }
            }
        });
    }


    ///////////////////////////  EventBus start  ///////////////////////////


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelHomeItemEvent(DelHomeItemEvent delHomeItemEvent) {
        // Only items whose data is a WorldDynamicBean are cast and compared; others are skipped.
        // Only the first item with the matching id is removed.
        if (tabType != 1001) return;
        if (delHomeItemEvent == null) return;
        // Non-positive ids are ignored without scanning the list.
        if (delHomeItemEvent.getDynamicId() <= 0) return;
        if(homeItems == null || homeItems.size() <= 0) return;
        try {
            Iterator<HomeItem> iter = homeItems.iterator();
            HomeItem homeItem;
            while (iter.hasNext()) {
                homeItem = iter.next();
                if (null != homeItem && homeItem.getData() instanceof WorldDynamicBean) {
                    long tempId = ((WorldDynamicBean) homeItem.getData()).getDynamicId();
                    if (tempId == delHomeItemEvent.getDynamicId()) {
                        iter.remove();
                        if (null != adapter)
                            adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionForDyDetailEvent(ActionForDyDetailEvent event) {
        if (tabType != 1001) return;
        if(event == null) return;
        if(homeItems == null || homeItems.size() <= 0) return;
        if(event.getWorldDynamicBean() == null)
            return;
        // The loop does not break, so every item with the event's id is updated and redrawn
        // individually.
        for(int i = 0;i<homeItems.size(); i++){
            if (homeItems.get(i) == null || !(homeItems.get(i).getData() instanceof WorldDynamicBean)) continue;
            WorldDynamicBean temp = (WorldDynamicBean)homeItems.get(i).getData();
            WorldDynamicBean worldDynamicBean = event.getWorldDynamicBean();
            if (worldDynamicBean.getDynamicId() == temp.getDynamicId()) {
                temp.setLike(worldDynamicBean.isLike());
                temp.setLikeCount(worldDynamicBean.getLikeCount());
                temp.setCommentCount(worldDynamicBean.getCommentCount());
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommunityDynamicEvent(CommunityDynamicEvent event) {
        if (tabType != 1001) return;
        if (event == null) return;
        if (event.getWorldDynamicBean() == null) return;

        WorldDynamicBean worldDynamicBean = event.getWorldDynamicBean();
        // The new post goes to position 0 of the displayed list only and is never added to
        // pendingItems.
        HomeItem item = new HomeItem(1001, worldDynamicBean);
        homeItems.add(0, item);
        adapter.notifyDataSetChanged();
    }

    ///////////////////////////  EventBus end  ///////////////////////////

    @Override
    public void showBanners(List<HomeItem> banners) {

    }

    @Override
    public void showHomeItems(List<HomeItem> data) {
        loadFailed = false;
        homeItems.clear();
        if(pendingItems != null)pendingItems.clear();
        if (data != null && data.size() > 0) {
            // Example: with 10 items, indices 0 to 5 are displayed and pendingItems keeps indices
            // 6 to 9. With 5 items, all are displayed and pendingItems stays empty. For null or
            // empty data, both lists are cleared and no notify call is made.
            if (data.size() >= 6) {
                if(pendingItems != null)pendingItems.addAll(data);
                for (int i = 0; i < 6; i++) {
                    homeItems.add(data.get(i));
                    // remove drops the first element equal to the displayed item, so pendingItems
                    // ends up holding only what was not shown.
                    pendingItems.remove(data.get(i));
                }
            } else {
                homeItems.addAll(data);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPendingItems(List<HomeItem> data) {
        loadFailed = false;
        homeItems.clear();
        if(pendingItems != null)pendingItems.clear();
        if (data != null && data.size() > 0) {
            if (data.size() >= 6) {
                if(pendingItems != null)pendingItems.addAll(data);
                for (int i = 0; i < 6; i++) {
                    homeItems.add(data.get(i));
                    pendingItems.remove(data.get(i));
                }
            } else {
                homeItems.addAll(data);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoadError() {
        // Setting the flag lets a click on the error view retry loadData. The error view replaces
        // the empty view for the rest of the adapter's life.
        loadFailed = true;
        adapter.setEmptyView(createErrorView());
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Cancels first so a loop left from before the pause is not doubled.
        if (userVisible) {
            cancelRefresh();
            scheduleRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            scheduleRefresh();
        } else {
            cancelRefresh();
        }
    }

    public void cancelRefresh() {
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
    }

    /**
     * paused does not stop the loop. It only keeps the io thread from emitting after its sleep.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loop is also bound to STOP via bindUntilEvent. Cancelling here clears the reference
        // as well.
        cancelRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing userVisible before cancelling keeps a still-sleeping io thread from emitting.
        userVisible = false;
        cancelRefresh();
        if(pendingItems != null){
            if(pendingItems.size() > 0)pendingItems.clear();
            pendingItems = null;
        }
        if(getMvpPresenter() != null && getMvpPresenter().getMvpView() != null)
            getMvpPresenter().detachMvpView();//这个地方，onDestory的时候释放下资源
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_home_viewpager_tab;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRemarkEvent(UpdateRemarkEvent updateRemarkEvent) {
        adapter.notifyDataSetChanged();
    }

    /**
     * 调度
     */
    public void scheduleRefresh() {
        // subscribeOn(io) keeps the sleep off the main thread, and observeOn(mainThread) lets
        // rotateItems touch views. repeat resubscribes after each completion, so every cycle draws
        // a new delay. If the tab is hidden or paused when the sleep ends, the source neither
        // emits nor completes. repeat then waits until the next scheduleRefresh replaces it.
        if (userVisible) {
            if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
                refreshDisposable.dispose();
            }
            refreshDisposable = createDelayedObservable()
                    .subscribeOn(Schedulers.io())
                    .compose(bindUntilEvent(FragmentEvent.STOP))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new io.reactivex.functions.Consumer<Integer>() {
                        @Override
                        public void accept(Integer i) throws Exception {
                            rotateItems();
                        }
                    })
                    .doOnComplete(new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {
                        }
                    })
                    .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    })
                    .repeat()
                    .subscribe();
        }
    }

    private Observable<Integer> createDelayedObservable() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                if (e.isDisposed()) return;//截留掉
                // nextInt(3) yields 0 to 2, so sec is 3 to 5. For example, 1 gives a 4000 ms
                // sleep, and the emitted value is 4.
                int sec = random.nextInt(3) + 3; // 3-5秒
                try {
                    Thread.sleep(sec * 1000);
                } catch (Exception ignored) {
                }
                if (userVisible && !paused) {
                    e.onNext(sec);
                    e.onComplete();
                }
            }
        });
    }

    private void rotateItems() {
        // Needs at least six displayed items and an idle list, so rotation never runs on a short
        // or moving list.
        if (!userVisible || homeItems == null || homeItems.size() < 6||scrolling) return;
        if (adapter == null) return;
        // Falls back to the RecyclerView's own manager if the field was never set.
        if (layoutManager == null) {
            layoutManager = (SmoothScrollLayoutManager) recyclerView.getLayoutManager();
        }
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (pendingItems != null && pendingItems.size() > 0) {
            // Takes the last pending item, so the pending list drains from its end. With pending
            // items [7, 8, 9, 10], 10 is shown first, then 9.
            HomeItem item = pendingItems.get(pendingItems.size() - 1);
            homeItems.add(0, item);
            pendingItems.remove(item);
            // The insert is reported at the first visible position rather than 0, so the change
            // animates where the user is looking.
            adapter.notifyItemInserted(firstVisiblePosition);
        } else {
            // With no pending items left, the bottom item moves to the top. For six items, index 5
            // is removed, notifyItemRemoved(5) is sent, and the item is re-added at 0.
            HomeItem item = homeItems.get(homeItems.size() - 1);
            homeItems.remove(item);
            adapter.notifyItemRemoved(homeItems.size());
            homeItems.add(0, item);
            adapter.notifyItemInserted(firstVisiblePosition);
        }
        // Rebinds every row, since all positions have shifted by one.
        adapter.notifyItemRangeChanged(0, homeItems.size());
        //为了保证移动后位置不变
        int nextVisiblePosition = firstVisiblePosition;
        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing is laid
        // out. The clamps keep the scroll target within 0 to size-1.
        if (nextVisiblePosition > homeItems.size() - 1) {
            nextVisiblePosition = homeItems.size() - 1;
        }
        if (nextVisiblePosition < 0) {
            nextVisiblePosition = 0;
        }
        recyclerView.smoothScrollToPosition(nextVisiblePosition);
    }

    private View createErrorView() {
        View err = getLayoutInflater().inflate(R.layout.network_error_view, null);
        err.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only after a failure, and loadData clears the flag before the new
                // request.
                if(loadFailed){
                    loadData();
                }
            }
        });
        return err;
    }

    private View createEmptyView() {
        // Inflating against recyclerView with attachToRoot false gives the view proper layout
        // params without adding it to the list.
        return getLayoutInflater().inflate(R.layout.empty_view, recyclerView, false);
    }
}
