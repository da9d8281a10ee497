/*
 * Runs a keyword search over one or two result tabs. The IME search key and the history chips both
 * lead to doSearch, which hides the history panel, records the keyword and hands it to the
 * SearchResultFragment on the visible tab. initIndicator builds the tabs from searchType, and a
 * tab tap or page swipe searches the new tab only when the box text differs from lastKeyword. When
 * show_history is set, initHistory reads recent keywords from a per-user comma-joined preference
 * into historyList, newest first, and onDestroy writes them back. In types 4 and 6, showSureDialog
 * confirms a chosen user, then either returns that user as the activity result or sends them a
 * shared dynamic.
 */
package com.dratavan.erban.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.BillPagerAdapter;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.ui.search.fragment.SearchResultFragment;
import com.dratavan.erban.ui.widget.PageChangeListener;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicatorHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.titles.ColorTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.titles.PagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.dratavan.erban.ui.widget.recyclerview.decoration.DividerItemDecoration;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;
import com.dratavan.xchat_android_core.community.im.DynamicImMsg;
import com.dratavan.xchat_android_core.community.im.WorldDynamicAttachment;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.utils.KeyboardUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both start helpers use this request code, so the caller's onActivityResult can pick out this
     * activity's result.
     */
    public static final int CODE_REQUEST_TO_SEARCH = 200;
    private TextView cancelView;
    private ImageView clearTextView;
    private ConstraintLayout historyContainer;
    private RecyclerView historyRecycler;
    private ImageView clearHistoryView;
    private LinearLayout indicatorContainer;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private View lineView;
    protected EditText searchEdit;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Read from key_type. A value of 0 gives both tabs and any other value gives only the user
     * tab, while 4 and 6 select branches in showSureDialog.
     */
    protected int searchType = 0;
    /**
     * Read from KEY_SECOND_OPERATOR and -1 when absent. In type 4, the value 101 adds a slogan to
     * the confirm dialog.
     */
    private int operatorType = -1;
    /**
     * Gates all history work: when it is false, initHistory never runs and historyAdapter stays
     * null, and saveKeyword and onDestroy skip the list.
     */
    private boolean showHistory = false;
    /**
     * Newest keyword first, trimmed to ten entries by saveKeyword. Each change is followed by
     * notifyDataSetChanged on historyAdapter.
     */
    private List<String> historyList = new ArrayList<>(10);
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index into fragments for the visible tab. Tab taps and page changes write it, and doSearch
     * reads it.
     */
    private int currentPosition;
    /**
     * The keyword last sent on a tab switch. Switching tabs searches again only when the box text
     * differs from it.
     */
    private String lastKeyword = "";

    /**
     * Opens the search in type 4. The session value becomes operatorType, and the chosen uid and
     * name come back under CODE_REQUEST_TO_SEARCH.
     */
    public static void startForSharing(Activity activity, int session) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra("KEY_SECOND_OPERATOR", session);
        activity.startActivityForResult(intent, CODE_REQUEST_TO_SEARCH);
    }

    /**
     * Opens the search in type 6. shareMsg travels as an intent extra and is read back with
     * getSerializableExtra in showSureDialog.
     */
    public static void startForShareDynamic(Activity activity, DynamicImMsg shareMsg) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("key_type", 6);
        intent.putExtra("extra_dynamic_data", shareMsg);
        activity.startActivityForResult(intent, CODE_REQUEST_TO_SEARCH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initViews must run first because it sets searchType, which initIndicator uses to choose
        // the tabs.
        initViews();
        initIndicator();
    }

    private void initViews() {
        // Every launch option comes from intent extras, with defaults of no history, type 0 and
        // operator -1.
        showHistory = getIntent().getBooleanExtra("show_history", false);
        searchType = getIntent().getIntExtra("key_type", 0);
        operatorType = getIntent().getIntExtra("KEY_SECOND_OPERATOR", -1);
        historyContainer = (ConstraintLayout) findViewById(R.id.cl_search_history_container);
        historyRecycler = (RecyclerView) findViewById(R.id.rv_search_history);
        clearHistoryView = (ImageView) findViewById(R.id.fl_clear_search_history);
        clearHistoryView.setOnClickListener(this);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        indicatorContainer = (LinearLayout) findViewById(R.id.ll_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        lineView = findViewById(R.id.view_line);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME search action or a hardware Enter key starts a search. Returning
                // true marks the event as handled, and any other action returns false and is left
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        clearTextView = (ImageView) findViewById(R.id.iv_clear_text);
        clearTextView.setOnClickListener(this);
        // Hidden at start; the text watcher shows it once the box holds text.
        clearTextView.setVisibility(View.GONE);
        if (showHistory) {
            initHistory();
        }
    }

    /**
     * Moves or inserts the keyword at the head, then trims the list to ten entries. With [a, b, c]
     * and keyword b, the list becomes [b, a, c]. With ten entries and a new keyword, the eleventh
     * entry, which is the oldest, is dropped.
     */
    private void saveKeyword(String keyword) {
        if (showHistory) {
            for (String item : historyList) {
                if (item.equals(keyword)) {
                    // Removing inside the for-each does not throw here, because break leaves the
                    // loop before the iterator is asked for another element.
                    historyList.remove(keyword);
                    break;
                }
            }
            historyList.add(0, keyword);
            // Removes from index 10 until at most ten entries remain, so only the oldest entries
            // at the tail are lost.
            while (historyList.size() > 10) {
                historyList.remove(10);
            }
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets up the chip list and loads the saved keywords stored under the current uid. For
     * example, a stored value of a,b,c gives [a, b, c], and an empty value hides the panel.
     */
    private void initHistory() {
        historyAdapter = new SearchHistoryAdapter(historyList);
        historyRecycler.setLayoutManager(new FlexboxLayoutManager(this));
        historyRecycler.addItemDecoration(new DividerItemDecoration(DensityUtils.dip2px(SearchActivity.this, 10.0F), false, true));
        // Tapping a chip puts its keyword in the box and runs the normal search path, so that
        // keyword also moves to the front of the history.
        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SEARCH_RECENT_SEARCH, "最近搜索记录");
                List<String> results = adapter.getData();
                // Positions outside the adapter's current data are ignored.
                if (position >= 0 && position < results.size()) {
                    String keyword = results.get(position);
                    searchEdit.setText(keyword);
                    doSearch();
                }
            }
        });
        historyRecycler.setAdapter(historyAdapter);
        String historyStr = (String) SharedPreferenceUtils.get("search_history_" + AuthModel.get().getCurrentUid(), "");
        if (TextUtils.isEmpty(historyStr)) {
            historyContainer.setVisibility(View.GONE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
            // Splitting on commas mirrors the join in onDestroy.
            for (String history : historyStr.split(",")) {
                if (historyList != null) {
                    historyList.add(history);
                }
            }

            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // A single listener serves the cancel button, the clear-text icon and the clear-history
        // button, chosen by view id.
        if (i == R.id.tv_cancel) {
            finish();
        } else if (i == R.id.iv_clear_text) {
            searchEdit.setText("");
            // Returns to the history panel. The text watcher also calls this when setText leaves
            // the box empty.
            updateHistoryVisibility();
        } else if (i == R.id.fl_clear_search_history) {
            // Clearing the history needs confirmation, and only onOk empties the list and the
            // stored value.
            getDialogManager().show((CharSequence) "确定清空搜索记录吗？", (CharSequence) "清空", (CharSequence) "手滑了", new CommonDialog.DialogListener() {
                @Override
                public void onOk() {
                    clearHistory();
                }

                @Override
                public void onCancel() {
                    DialogHelper.cancel(this);
                }

                @Override
                public void onDismiss() {
                    DialogHelper.dismiss(this);
                }
            });
        }
    }

    /**
     * Reads the trimmed text. An empty keyword, including one made only of spaces, shows a toast
     * and falls back to the history view instead of searching.
     */
    private void doSearch() {
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShort("请输入搜索内容!");
            updateHistoryVisibility();
            return;
        }
        // Switches from the history panel to the tab bar, line and result pager before recording
        // the keyword.
        historyContainer.setVisibility(View.GONE);
        indicatorContainer.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        saveKeyword(keyword);
        KeyboardUtils.hideSoftInput(this, cancelView);
        // Only the fragment on the current tab searches here; after a switch, the page listener in
        // initIndicator decides whether the other tab searches. Every entry in fragments is a
        // SearchResultFragment, so the cast holds.
        if (fragments != null && fragments.size() > 0) {
            SearchResultFragment fragment = (SearchResultFragment) fragments.get(currentPosition);
            fragment.search(keyword);
        }
    }


    /**
     * Empties the list and at once writes an empty value under this uid, so the cleared state is
     * stored even though onDestroy skips an empty list.
     */
    private void clearHistory() {
        historyContainer.setVisibility(View.GONE);
        historyList.clear();
        historyAdapter.notifyDataSetChanged();
        SharedPreferenceUtils.put("search_history_" + AuthModel.get().getCurrentUid(), "");
    }

    /**
     * Hides the result area and shows the history panel only when history is on and has at least
     * one entry.
     */
    private void updateHistoryVisibility() {
        indicatorContainer.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        if (showHistory) {
            historyContainer.setVisibility(historyList != null && historyList.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            historyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the titles and fragments in the same order, so a tab index is also an index into
     * fragments. Type 0 gives [room, user], and every other type gives only [user].
     */
    private void initIndicator() {
        final List<String> titles = new ArrayList<>();
        if (searchType == 0) {
            titles.add("房间");
            SearchResultFragment roomFragment = SearchResultFragment.newInstance(searchType, false);
            fragments.add(roomFragment);
        }
        titles.add("用户");
        SearchResultFragment userFragment = SearchResultFragment.newInstance(searchType, true);
        fragments.add(userFragment);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(1f);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                PagerTitleView simplePagerTitleView = new ColorTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_A3A3A3));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_333333));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // A tab tap selects the page and searches that tab if the text changed since
                // lastKeyword. If setCurrentItem fires onPageSelected first, that callback updates
                // lastKeyword, so the same check here prevents a second search.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                        currentPosition = index;
                        if (fragments != null && fragments.size() > 0 && searchEdit != null && !TextUtils.equals(lastKeyword, searchEdit.getText().toString())) {
                            lastKeyword = searchEdit.getText().toString();
                            SearchResultFragment fragment = (SearchResultFragment) fragments.get(currentPosition);
                            fragment.search(lastKeyword);
                        }
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4.0));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 12.0));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3.0));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(getResources().getColor(R.color.appColor));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The pager gets the same fragments list built above, so its pages follow the title order.
        viewPager.setAdapter(new BillPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes follow the same rule as tab taps: the newly shown tab searches only when
                // the text differs from lastKeyword.
                currentPosition = position;
                if (fragments != null && fragments.size() > 0 && searchEdit != null && !TextUtils.equals(lastKeyword, searchEdit.getText().toString())) {
                    lastKeyword = searchEdit.getText().toString();
                    SearchResultFragment fragment = (SearchResultFragment) fragments.get(currentPosition);
                    fragment.search(lastKeyword);
                }
            }
        });

        // The divider only adds spacing: the overridden intrinsic width makes the title container
        // put 78dp between titles.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(SearchActivity.this, 78.0);
            }
        });
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the box, by typing or with the clear icon, hides the clear icon and returns
            // to the history view. Non-empty text only reveals the clear icon and does not start a
            // search.
            if (TextUtils.isEmpty(s.toString())) {
                clearTextView.setVisibility(View.GONE);
                updateHistoryVisibility();
            } else {
                clearTextView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Asks for confirmation before choosing a target: type 4 returns the chosen user as result,
     * type 6 shares the dynamic passed in the intent.
     */
    public void showSureDialog(String uid, String avatar, String nickName) {
        switch (searchType) {
            case 4:
                String content = "";
                // When operatorType is 101, the family_invite_friends_slogan string becomes the
                // dialog message; otherwise the message stays empty.
                if (101 == operatorType) {
                    content = getResources().getString(R.string.family_invite_friends_slogan);
                }
                getDialogManager().show(avatar, nickName, content, new CommonDialog.DialogListener() {
                    @Override
                    public void onOk() {
                        // Hands the chosen uid and nickname back to the startForSharing caller as
                        // its result, then closes.
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_TARGET_UID", uid);
                        intent.putExtra("EXTRA_TARGET_NAME", nickName);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {
                        DialogHelper.dismiss(this);
                    }
                });
                break;
            case 6:
                DynamicImMsg shareMsg = (DynamicImMsg) getIntent().getSerializableExtra("extra_dynamic_data");
                // Without the dynamic extra there is nothing to share, so no dialog appears.
                if (shareMsg == null) {
                    return;
                }
                getDialogManager().show("确认分享给" + nickName + "？",
                        (CommonDialog.DialogListener) () -> shareDynamic(shareMsg, uid));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the share message for uid and subscribes to the send. The toast and the share report
     * run later on the main thread, when the send reports back.
     */
    final void shareDynamic(DynamicImMsg shareMsg, String uid) {
        IMMessage message = WorldDynamicAttachment.createShareMsg(shareMsg, uid);
        IMNetEaseManager.get().sendMessage(message).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DontWarnObserver<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean, String errorMessage) {
                        super.accept(aBoolean, errorMessage);
                        // A non-null errorMessage marks a failed send. Only a successful send is
                        // reported through reportShare, and that report's outcome is not observed.
                        if (errorMessage != null) {
                            ToastUtils.show(errorMessage);
                        } else {
                            ToastUtils.show("分享成功");
                            DynamicModel.get().reportShare(shareMsg.getPublishUid(), shareMsg.getWorldId(), shareMsg.getDynamicId()).subscribe();
                        }
                    }

                });
        // Runs right after subscribing, so the activity closes with RESULT_OK without waiting for
        // the send result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Joins the list into one string under the same per-user key that initHistory reads. For
        // example, [a, b] becomes a,b, after the trailing comma is dropped.
        if (showHistory && historyList.size() > 0) {
            StringBuilder historys = new StringBuilder();
            for (String history : historyList) {
                // An entry with a comma cannot survive the comma-joined format, so it is not kept.
                if (history.contains(",")) {
                    continue;
                }
                historys.append(history).append(",");
            }
            // Drops the trailing comma; if every entry held a comma, an empty string is stored.
            if (historys.length() > 0) {
                historys.deleteCharAt(historys.length() - 1);
            }
            SharedPreferenceUtils.put("search_history_" + AuthModel.get().getCurrentUid(), historys.toString());
        }
    }

}
