/*
 * Shows a full-window bottom sheet that pages through a list of games, eight per page in a
 * four-column grid, and hands the tapped game to a listener. onCreate binds the layout and sizes
 * the window, then loadGames requests either the home list or the current room's list. paginate
 * splits that list into pages, and showGames builds a ViewPager whose pages are RecyclerViews kept
 * in a per-call cache. A tap reports the game and then dismisses the dialog.
 */
package com.dratavan.erban.avroom.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.GiftPagerBinding;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.ui.widget.PageChangeListener;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_core.room.game.GameModel;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GameSelectDialog extends BottomSheetDialog {



    /**
     * Bound view of the root layout; it is set in onCreate, so loadGames and showGames depend on
     * onCreate having run first.
     */
    private GiftPagerBinding binding;

    private OnGameClickListener listener;

    private Context context;

    /**
     * True requests the home game list; false requests the list for the room uid held by
     * AvRoomDataManager.
     */
    private boolean homeMode;

    /**
     * Receives the GameInfo behind a tapped grid cell, just before the dialog dismisses itself.
     */
    public interface OnGameClickListener {
        void onClick(GameInfo info);
    }


    public void setListener(OnGameClickListener listener) {
        this.listener = listener;
    }


    public GameSelectDialog(@NonNull Context context, boolean homeMode) {
        super(context);
        this.context = context;
        this.homeMode = homeMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_game_select);
        // Binds the inflated root view so that the pager, the indicator and the grid container
        // become reachable through binding.
        binding = DataBindingUtil.bind(findViewById(R.id.root));

        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(displayMetrics);

        // Stretches the dialog window to the full screen in both directions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // Clears the background of the grid container's parent so the grid shows through. Any
        // failure here, such as a parent that is not a ViewGroup, is only printed, and loading
        // still goes ahead.
        try {
            ((ViewGroup) binding.gridContainer.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadGames();
    }

    @SuppressLint("CheckResult")
    private void loadGames() {

        // Styles the indicator before any data arrives: selected and unselected drawables, with a
        // 12dp dot size and a 5dp height, both converted to pixels.
        binding.pageIndicator.setSelectRes(R.drawable.shape_appcolor_corner);
        binding.pageIndicator.setNoSelectRes(R.drawable.shape_gray_5dp);
        binding.pageIndicator.setDotSize(UIUtil.dip2px(context, 12.0));
        binding.pageIndicator.setHeight(UIUtil.dip2px(context, 5.0));
        // Both branches cast the emitted object to List<GameInfo> and split it into pages of eight
        // before showing it.
        if (homeMode) {
            GameModel.get().getHomeGameList().subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    showGames(paginate((List<GameInfo>) o, 8));
                }
            });
        } else {
            GameModel.get().getGameList(AvRoomDataManager.get().getRoomUid()).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    showGames(paginate((List<GameInfo>) o, 8));
                }
            });
        }

    }


    /**
     * Sets up the indicator and the pager for the given pages; a null or empty list leaves both
     * untouched.
     */
    private void showGames(final List<List<GameInfo>> pages) {
        LogUtil.e(pages.toString());
        if (ListUtils.isListEmpty(pages)) return;
        binding.pageIndicator.initIndicator(pages.size());
        binding.pageIndicator.setDifSelectedPage(0);
        // With a single page the indicator is INVISIBLE, so it still keeps its space in the
        // layout.
        binding.pageIndicator.setVisibility(pages.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        // Holds one RecyclerView per page position for the life of this adapter. A page that the
        // pager destroys and later re-creates reuses its view and adapter instead of building new
        // ones.
        final SparseArray<View> viewCache = new SparseArray<>();


        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                RecyclerView view;
                BaseAdapter adapter;
                // The first visit to a position builds a four-column grid with its adapter and
                // caches it; later visits take both back from the cache.
                if (viewCache.get(position) == null) {
                    view = new RecyclerView(context);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    view.setLayoutManager(new GridLayoutManager(context, 4));
                    adapter = new BaseAdapter<>(R.layout.item_im_game_select, 5);
                    view.setAdapter(adapter);
                    viewCache.put(position, view);
                } else {
                    view = (RecyclerView) viewCache.get(position);
                    adapter = (BaseAdapter) view.getAdapter();

                }
                // Passes a fresh copy of the page, so destroyItem, which clears the adapter's
                // data, can never empty the list kept in pages.
                adapter.setNewData(new ArrayList<GameInfo>(pages.get(position)));
                final BaseAdapter finalAdapter = adapter;
                // The click listener is set again on every instantiation. Its inner position is
                // the cell within this page, and the item is read back from the same adapter.
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (listener != null) {
                            listener.onClick((GameInfo) finalAdapter.getItem(position));
                        }
                        // Dismisses after every tap, even when no listener is set.
                        dismiss();
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Only empties the adapter and detaches the view; the view stays in viewCache for
                // the next instantiateItem at this position.
                RecyclerView view = (RecyclerView) viewCache.get(position);
                ((BaseAdapter) view.getAdapter()).getData().clear();
                container.removeView(view);
            }


            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the RecyclerView itself as the page key, so an identity
                // check is enough.
                return view == object;
            }


        });
        binding.viewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A single-page list never moves the indicator, which matches the indicator being
                // hidden.
                if (pages.size() > 1) {
                    binding.pageIndicator.setDifSelectedPage(position);
                }
            }
        });

    }


    /**
     * Splits the list into consecutive chunks of size items; for example, 19 games with size 8
     * give pages of 8, 8 and 3. A null or empty input gives an empty list. Null entries are
     * dropped but still count toward a chunk's slots, so [a, null, b] with size 2 gives [[a],
     * [b]].
     */
    private static List<List<GameInfo>> paginate(List<GameInfo> views, int size) {
        List<List<GameInfo>> pageViews = new ArrayList<>();

        if (ListUtils.isListEmpty(views)) return pageViews;

        List<GameInfo> pageView = null;
        for (int i = 0; i < views.size(); i++) {
            GameInfo packageInfo = views.get(i);
            if (i % size == 0) {
                pageView = new ArrayList<>();
                pageViews.add(pageView);
            } else if (pageViews.size() > 0) {
                pageView = pageViews.get(pageViews.size() - 1);
            }
            if (packageInfo != null && pageView != null) pageView.add(packageInfo);
        }
        return pageViews;
    }


}
