/*
 * Lets the user pick a followed user, a fan or, in some cases, a team as the recipient of a share,
 * then either returns that choice to the launching activity or sends a shared dynamic itself. The
 * static start helpers put an int under "key_type" (4 or 6) and, for the result-based ones, a
 * request code under KEY_SECOND_OPERATOR. init reads both extras and uses them to choose the tabs
 * and the search action. Callers pass the chosen target to showSureDialog or shareToTeam: with
 * key_type 4 a confirmed choice becomes a RESULT_OK intent carrying the uid and a session type,
 * and with key_type 6 the dynamic is sent as an IM message through shareDynamic.
 */
package com.dratavan.erban.friend.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.netease.nim.uikit.StatusBarUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.MainTabsBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.FragmentTabAdapter;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.decoration.view.widgets.DecorationTabAdapter;
import com.dratavan.erban.home.fragment.FollowListFragment;
import com.dratavan.erban.team.view.TeamListFragment;
import com.dratavan.erban.ui.relation.FansListFragment;
import com.dratavan.erban.ui.search.SearchActivity;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicatorHelper;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;
import com.dratavan.xchat_android_core.community.im.DynamicImMsg;
import com.dratavan.xchat_android_core.community.im.WorldDynamicAttachment;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送房间给好友/ 邀请入家族
 */
@ContentLayout(value = R.layout.activity_select_friend)
public class SelectFriendActivity extends BaseBindingActivity<MainTabsBinding> implements DecorationTabAdapter.OnTabSelectListener {
    /**
     * Intent extra holding one of the CODE_REQUEST_TO_SHARE_* values. The same value is used as
     * the request code, so the caller can match the result to what it asked for. When the extra is
     * absent, init reads 0.
     */
    public static final String KEY_SECOND_OPERATOR = "KEY_SECOND_OPERATOR";
    public static final int CODE_REQUEST_TO_SHARE_ROOM = 100;
    public static final int CODE_REQUEST_TO_SHARE_FAMILY = 101;
    public static final int CODE_REQUEST_TO_SHARE_TEAM = 102;
    public static final int CODE_REQUEST_TO_SHARE_H5 = 103;
    public static final int CODE_REQUEST_TO_SHARE_MINI_WORLD = 104;
    public static final String EXTRA_DYNAMIC_DATA = "extra_dynamic_data";
    public static final String EXTRA_TARGET_UID = "EXTRA_TARGET_UID";
    public static final String EXTRA_TARGET_NAME = "EXTRA_TARGET_NAME";
    public static final String EXTRA_SESSION_TYPE = "EXTRA_SESSION_TYPE";

    /**
     * True only when the user has a family, key_type is 4 and a non-zero second operator was
     * given; it adds a third tab and page for teams.
     */
    private boolean showTeamTab;
    private int offscreenPageLimit = 3;
    /**
     * Titles handed to the pager adapter. init replaces them with a three-entry array when the
     * team tab is shown.
     */
    private String[] tabTitles = new String[]{"关注", "粉丝"};
    /**
     * Value of the "key_type" extra. 4 and 6 select behaviour in the search action and in
     * showSureDialog; any other value makes both do nothing.
     */
    private int shareType;
    private int secondOperator = 0;

    /**
     * Opens with key_type 4 but no second operator and expects no result, so showTeamTab stays
     * false and no family slogan is added.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectFriendActivity.class);
        intent.putExtra("key_type", 4);
        context.startActivity(intent);
    }

    public static void startForSharingRoom(Activity activity) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra(KEY_SECOND_OPERATOR, CODE_REQUEST_TO_SHARE_ROOM);
        activity.startActivityForResult(intent, CODE_REQUEST_TO_SHARE_ROOM);
    }

    public static void startForSharingFamily(Activity activity) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra(KEY_SECOND_OPERATOR, CODE_REQUEST_TO_SHARE_FAMILY);
        activity.startActivityForResult(intent, CODE_REQUEST_TO_SHARE_FAMILY);
    }

    public static void startForSharingMiniWorld(Activity activity) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra(KEY_SECOND_OPERATOR, CODE_REQUEST_TO_SHARE_MINI_WORLD);
        activity.startActivityForResult(intent, CODE_REQUEST_TO_SHARE_MINI_WORLD);
    }

    public static void startForSharingTeam(Activity activity) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra(KEY_SECOND_OPERATOR, CODE_REQUEST_TO_SHARE_TEAM);
        activity.startActivityForResult(intent, CODE_REQUEST_TO_SHARE_TEAM);
    }

    public static void startForSharingH5(Activity activity) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra(KEY_SECOND_OPERATOR, CODE_REQUEST_TO_SHARE_H5);
        activity.startActivityForResult(intent, CODE_REQUEST_TO_SHARE_H5);
    }

    /**
     * Uses key_type 6 and plain startActivity because the share is sent from this activity rather
     * than returned. The DynamicImMsg travels in the intent as a Serializable extra.
     */
    public static void startForSharingDynamic(Activity activity, DynamicImMsg imMsg) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_type", 6);
        intent.putExtra(EXTRA_DYNAMIC_DATA, imMsg);
        activity.startActivity(intent);
    }


    @Override
    public void initTitleBar(String title) {
        super.initTitleBar(title);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setCommonBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        titleBar.setDividerColor(getResources().getColor(R.color.color_F8F8F8));
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    @Override
    public void init() {
        // Both extras must be read first, because the title bar action and the tab setup below
        // branch on them.
        shareType = getIntent().getIntExtra("key_type", 0);
        secondOperator = getIntent().getIntExtra(KEY_SECOND_OPERATOR, 0);
        initTitleBar(getString(R.string.title_select_friend));
        mBinding.titleBar.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public int getDrawable() {
                return R.drawable.ic_send_search;
            }

            @Override
            public void performAction(View view) {
                // Hands the search to SearchActivity in the same mode: the dynamic for 6, the
                // second operator for 4. For 6 nothing opens if the dynamic extra is missing.
                switch (shareType) {
                    case 6:
                        DynamicImMsg imMsg = (DynamicImMsg) getIntent().getSerializableExtra(EXTRA_DYNAMIC_DATA);
                        if (imMsg == null) return;
                        SearchActivity.startForShareDynamic(SelectFriendActivity.this, imMsg);
                        break;
                    case 4:
                        SearchActivity.startForSharing(SelectFriendActivity.this, secondOperator);
                        break;
                    default:
                        break;
                }
            }
        });

        // Worked example: startForSharingFamily with a family gives shareType 4 and secondOperator
        // 101, so the team tab shows. Plain start() leaves secondOperator 0, so only two tabs
        // appear.
        showTeamTab = FamilyModel.Instance().getMyFamily() != null
                && shareType == 4
                && secondOperator != 0;
        if (showTeamTab) {
            offscreenPageLimit = 3;
            tabTitles = new String[]{"关注", "粉丝", "群"};
        }

        // showTeamTab must be settled before this line, because buildFragments and tabTitles both
        // depend on it.
        mBinding.viewPager.setOffscreenPageLimit(offscreenPageLimit);
        mBinding.viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), buildFragments(), tabTitles));

        // Tab entries must follow the same order as the fragments from buildFragments, since
        // onItemSelect passes the tab index straight to the pager.
        List<TabInfo> tabInfos = new ArrayList<>(2);
        tabInfos.add(new TabInfo(1, getString(R.string.tab_title_attentions)));
        tabInfos.add(new TabInfo(2, getString(R.string.tab_title_fans)));
        if (showTeamTab) {
            tabInfos.add(new TabInfo(3, getString(R.string.tab_title_team)));
        }
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        // Starts with tab 0 selected, which matches the pager's default first page.
        DecorationTabAdapter tabAdapter = new DecorationTabAdapter(this, tabInfos, 0);
        tabAdapter.setOnTabSelectListener(this);
        commonNavigator.setAdapter(tabAdapter);
        mBinding.magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator and the pager in step when the user swipes.
        MagicIndicatorHelper.bind(mBinding.magicIndicator, mBinding.viewPager);
    }


    /**
     * Builds the pages in the order follow list, fan list, then the optional team list. Each
     * fragment receives shareType so it works in the same mode.
     */
    private List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(FollowListFragment.newInstance(shareType));
        fragments.add(FansListFragment.newInstanceWithKeyType(shareType));
        if (showTeamTab) {
            fragments.add(TeamListFragment.newInstance(shareType));
        }
        return fragments;
    }

    /**
     * A tab click moves the pager to the page at the same index.
     */
    @Override
    public void onItemSelect(int index) {
        mBinding.viewPager.setCurrentItem(index);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 200 is passed unchanged to this activity's caller.
        // The activity then closes so the caller receives it.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Asks the user to confirm a single-user recipient. For key_type 4 a confirmed choice is
     * returned as RESULT_OK with the uid and session type 1. For key_type 6 it leads to
     * shareDynamic. For other types no dialog is shown.
     */
    public void showSureDialog(String targetUid, String nickname, String faceUrl) {
        String sloganExtra = "";
        switch (shareType) {
            case 4:
                // Only family invitations add the slogan line to the confirm dialog; other share
                // codes leave it empty.
                if (CODE_REQUEST_TO_SHARE_FAMILY == secondOperator) {
                    sloganExtra = getResources().getString(R.string.family_invite_friends_slogan);
                }
                getDialogManager().showSendConfirmDialog(nickname, faceUrl, sloganExtra, new CommonDialog.DialogListener() {
                    @Override
                    public void onOk() {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_TARGET_UID, targetUid);
                        intent.putExtra(EXTRA_TARGET_NAME, faceUrl);
                        SelectFriendActivity.this.setResult(RESULT_OK, intent);
                        intent.putExtra(EXTRA_SESSION_TYPE, 1);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {
                        DialogHelper.onDismiss(this);
                    }
                });
                break;
            case 6:
                // Returns without showing a dialog when the intent or the dynamic extra is
                // missing, so shareDynamic is not reached without a message.
                if (getIntent() == null) return;
                DynamicImMsg imMsg = (DynamicImMsg) getIntent().getSerializableExtra(EXTRA_DYNAMIC_DATA);
                if (imMsg == null) return;
                getDialogManager().showOkCancelDialog("确认分享给" + faceUrl + "？"
                        , new ShareDynamicDialogListener(this, imMsg, targetUid));
                break;
            default:
                break;
        }

    }

    /**
     * Builds an IM message for targetUid from the dynamic and sends it. The callback is observed
     * on the main thread so it can show toasts. finish() is called right after subscribing,
     * without waiting for the callback.
     */
    final void shareDynamic(DynamicImMsg imMsg, String targetUid) {
        IMMessage message = WorldDynamicAttachment.createShareMsg(imMsg, targetUid);
        IMNetEaseManager.get().sendMessage(message).observeOn(AndroidSchedulers.mainThread()).subscribe(new DontWarnObserver<Boolean>() {
            @Override
            public void accept(Boolean success, String error) {
                super.accept(success, error);
                // A non-null error means failure and its text is shown. Otherwise the share is
                // reported with the publisher uid, the world id and the dynamic id.
                if (error != null) {
                    ToastUtils.show(error);
                } else {
                    ToastUtils.show("分享成功");
                    // The report is subscribed with no handlers, so its outcome is not checked.
                    DynamicModel.get().reportShare(imMsg.getPublishUid(), imMsg.getWorldId(), imMsg.getDynamicId()).subscribe();
                }
            }
        });
        finish();
    }

    /**
     * Team counterpart of showSureDialog's key_type 4 branch: it uses the same dialog and slogan
     * rule, but the result carries session type 2. It does nothing for other key types.
     */
    public void shareToTeam(String targetUid, String nickname, String faceUrl) {
        String sloganExtra = "";
        if (shareType == 4) {
            if (CODE_REQUEST_TO_SHARE_FAMILY == secondOperator) {
                sloganExtra = getResources().getString(R.string.family_invite_friends_slogan);
            }
            getDialogManager().showSendConfirmDialog(nickname, faceUrl, sloganExtra, new CommonDialog.DialogListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_TARGET_UID, targetUid);
                    intent.putExtra(EXTRA_TARGET_NAME, faceUrl);
                    intent.putExtra(EXTRA_SESSION_TYPE, 2);
                    SelectFriendActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {
                    DialogHelper.onDismiss(this);
                }
            });
        }
    }

    /**
     * Makes the status bar transparent and switches it to light mode after the base setup.
     */
    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }


}
