/*
 * Lists one user's gift achievements in a RecyclerView, with the presenter loading them and
 * reporting back through showAchievements or showError. initiate builds the adapter, shows a
 * loading view as the list's empty view, prepares a dismissible tip header unless DemoCache
 * records it was closed, and spaces the rows. Each result, success or error, also passes the
 * presenter's achievement info to any registered AchievementAdapter. The user id comes from the
 * "userid" argument set by newInstance, and setUserId swaps it and reloads.
 */
package com.dratavan.erban.ui.user;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.home.adapter.UserInfoGiftAchieveMentAdapter;
import com.dratavan.erban.ui.user.adapter.AchievementAdapter;
import com.dratavan.erban.ui.user.view.AchievementView;
import com.dratavan.erban.ui.user.presenter.UserGiftAchievementPresenter;
import com.dratavan.erban.ui.widget.ReCycleViewMain;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.utils.LoadingGifHelper;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.user.UserInfoUiMgr;
import com.dratavan.xchat_android_core.user.bean.GiftAchievementInfo;
import com.dratavan.xchat_android_core.user.bean.UserGiftAchievementItem;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(value = UserGiftAchievementPresenter.class)
public class UserGiftAchievementFrg extends BaseMvpFragment<AchievementView, UserGiftAchievementPresenter> implements AchievementView {

    @BindView(R.id.recycler_view)
    ReCycleViewMain recyclerView;
    private Unbinder unbinder;
    private UserInfoGiftAchieveMentAdapter adapter;
    private long userId;
    /**
     * List handed to the adapter both at construction and in setNewData; it is cleared and
     * refilled on every result.
     */
    List<UserGiftAchievementItem> items = new ArrayList<>();
    private View emptyView;
    private View loadingView;
    /**
     * Tip header above the list; null once dismissed or when DemoCache says it was already closed.
     */
    private View headerView;
    private Callback callback;
    /**
     * Gets the presenter's achievement info after each load; when null, results only update the
     * list.
     */
    private AchievementAdapter achievementListener;

    public void setAchievementListener(AchievementAdapter achievementListener) {
        this.achievementListener = achievementListener;
    }

    /**
     * A host that only hosts the tab (UserInfoGiftGroupFrg) gives itself as the callback.
     */
    public void setAchievementListener(Callback callback) {
        setCallback(callback);
    }

    /**
     * The same as setAchievementListener(AchievementAdapter): who hears of the loaded achievements.
     */
    public void setAchievementAdapter(AchievementAdapter achievementAdapter) {
        this.achievementListener = achievementAdapter;
    }

    /**
     * Stored under "userid", the key read back by setUserVisibleHint and initiate.
     */
    public static UserGiftAchievementFrg newInstance(long mUserId) {
        UserGiftAchievementFrg fragment = new UserGiftAchievementFrg();
        Bundle args = new Bundle();
        args.putLong("userid", mUserId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public int getRootLayoutId() {

        return R.layout.gift_achievement_recyclerview;
    }

    @Override
    public void onFindViews() {


    }

    @Override
    public void onSetListener() {


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Binds after super.onCreateView has produced mView, filling recyclerView through the
        // generated view binding; the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Zero stands for an id not yet set, so the argument is read only while none is held and
        // an id given by setUserId or initiate is kept.
        if (isVisibleToUser && userId == 0) {
            userId = getArguments().getLong("userid");
        }
    }

    public void loadData(){
        getMvpPresenter().loadGiftAchievement(userId);
    }

    @Override
    public void initiate() {
        userId = getArguments().getLong("userid");
        // This first load uses the argument id; the UserInfoUiMgr uid applied further down only
        // affects later loadData calls.
        getMvpPresenter().loadGiftAchievement(userId);
        adapter = new UserInfoGiftAchieveMentAdapter(mContext, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);


        emptyView = LayoutInflater.from(mContext).inflate(R.layout.gift_achievement_empty, null);
        ImageView noDataIcon = (ImageView) emptyView.findViewById(R.id.no_data_icon);
        TextView tvNoDataText = (TextView) emptyView.findViewById(R.id.no_data_text);
        tvNoDataText.setText("暂时还没有收到礼物哦~");
        noDataIcon.setImageResource(R.drawable.gift_icon_empty_typ2);


        loadingView = LayoutInflater.from(mContext).inflate(R.layout.user_detail_fragment_loading_view, null);
        LoadingGifHelper.showLoadingGif(mContext, loadingView);


        boolean clickTips = DemoCache.getGiftAchievementClickTips();
        if (!clickTips) {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.list_head_userinfo_gift_list, null);
            View close = headerView.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Persists the dismissal so later instances skip the header, and nulls
                    // headerView so the next showAchievements does not put it back.
                    DemoCache.saveGiftAchievementClickTips(true);
                    if (adapter != null)
                        adapter.removeAllHeaderView();
                    headerView = null;

                }
            });

        }
        // Until showError swaps in emptyView, an empty list shows the loading animation.
        adapter.setEmptyView(loadingView);


        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adapter position 0 gets an extra 10 dp on top; every row, including that one,
                // gets 20 dp below.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = UIUtil.dip2px(mContext, 10);
                }

                outRect.bottom = UIUtil.dip2px(mContext, 20);
            }
        });
        Long uid = UserInfoUiMgr.get().getUid();
        // A non-null uid replaces the argument id for later loads.
        if (uid != null)
            userId = uid;
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

    }

    public void setUserId(long userId) {
        this.userId = userId;
        loadData();
    }

    @Override
    public void showAchievements(List<GiftAchievementInfo> itemInfos) {
        if (achievementListener != null){
            // Reports before the list is rebuilt, using what the presenter holds rather than the
            // itemInfos argument.
            achievementListener.updateAchievement(getMvpPresenter().getAchievementInfo());
        }
        items.clear();
        int i = 0;
        UserGiftAchievementItem item;
        for (GiftAchievementInfo baseIndexPinyinBean : itemInfos) {
            // Only the first entry is built with true: three infos give true, false, false.
            if (i == 0) {
                item = new UserGiftAchievementItem(baseIndexPinyinBean, true);
            } else {
                item = new UserGiftAchievementItem(baseIndexPinyinBean, false);
            }
            items.add(item);
            i++;
        }
        adapter.setNewData(items);
        if (itemInfos.size() > 0) {
            if (adapter != null) {
                // Headers are removed before the tip header is set again, so repeated results
                // leave at most one copy.
                adapter.removeAllHeaderView();
            }
            if (headerView != null) {
                adapter.setHeaderView(headerView);
            }

        } else {
            // An empty result shows no tip header; the empty view is left as it was.
            if (adapter.getHeaderLayoutCount() > 0) {
                adapter.removeAllHeaderView();
            }
        }
    }

    @Override
    public void showError(Throwable ex) {
        if (achievementListener != null){
            achievementListener.updateAchievement(getMvpPresenter().getAchievementInfo());
        }
        if (adapter != null) {
            items.clear();
            adapter.setNewData(items);
            // Replaces the loading animation with the no-gifts message, so a failed load reads as
            // an empty list.
            adapter.setEmptyView(emptyView);
            if (adapter.getHeaderLayoutCount() > 0) {
                adapter.removeAllHeaderView();
            }
        } else {
            // With no adapter yet, builds one around the cleared list so the no-gifts view can
            // still be shown.
            items.clear();
            adapter = new UserInfoGiftAchieveMentAdapter(mContext, items);
            recyclerView.setAdapter(adapter);
            adapter.setEmptyView(emptyView);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback{

    }
}
