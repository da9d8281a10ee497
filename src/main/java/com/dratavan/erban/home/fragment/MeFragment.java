/*
 * Shows the logged-in user's own profile page. It reads the cached login user from UserModel and
 * binds the id, noble badge, headwear, constellation, gender and age, level icon and both wallets
 * into a data-binding layout, then routes each tap to another screen. Views are bound in
 * onSetListener, the noble and relationship streams are subscribed in initiate, and the cached
 * profile is re-read on every onResume. EventBus stays registered from onCreate to onDestroy, so
 * login, headwear and wallet update events rebind the page. refreshUserInfoFromServer only starts
 * updateCurrentUserInfo and ignores its result, so the screen changes only when a later event or
 * onResume re-reads the cache.
 */
package com.dratavan.erban.home.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.bills.activities.BillGiftIncomeGroupActivity;
import com.dratavan.erban.databinding.UserInfoBinding;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.home.UserRoomClickEvent;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.patriarch.PatriarchModeActivity;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.relation.AttentionListActivity;
import com.dratavan.erban.ui.relation.FansListActivity;
import com.dratavan.erban.ui.setting.VerifyPhoneActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.ObservableScrollView;
import com.dratavan.erban.ui.withdraw.ExchangeGoldWithDrawActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RelationShipEvent;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleProtocol;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.pay.event.GetWalletInfoEvent;
import com.dratavan.xchat_android_core.pay.event.UpdateWalletInfoEvent;
import com.dratavan.xchat_android_core.radish.RadishModel;
import com.dratavan.xchat_android_core.radish.RadishWalletInfo;
import com.dratavan.xchat_android_core.radish.event.RadishWalletInfoUpdateEvent;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.LoginUserInfoUpdateEvent;
import com.dratavan.xchat_android_core.user.event.UpdateWearEvent;
import com.dratavan.xchat_android_core.utils.StarUtils;
import com.dratavan.xchat_android_library.rxbus.BusProvider;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult when the diamond entry sends a user without a
     * bound phone to the phone-binding screen.
     */
    private final int bindPhoneRequestCode = 200;
    /**
     * Views
     */
    private UserInfoBinding binding;
    /**
     * Holds the scroll view whose listener fades the title bar in and out.
     */
    private ObservableScrollView scrollView;
    /**
     * Data
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and paired with the unregister in
        // onDestroy; without that unregister the default bus would keep a reference to the
        // fragment after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSetListener() {
        // Binds the already inflated root mView. bind can return null, so every use of binding in
        // this method is guarded.
        binding = DataBindingUtil.bind(mView);
        if (binding != null) {
            binding.setClickListener(this);
        }

        if (binding != null) {
            scrollView = binding.scrollView;
            // Fades the title text and toolbar background together. At scrollY 0 alpha is 0, above
            // 180 it is 1, and in between it is linear. For example, scrollY 90 gives 90 / 180 =
            // 0.5, and exactly 180 falls into the else branch and gives 1.0.
            scrollView.setScrollViewListener((scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (scrollY == 0) {
                    binding.centerTitleText.setAlpha(0);
                    binding.toolbarBackground.setAlpha(0);
                } else if (scrollY > 180) {
                    binding.centerTitleText.setAlpha(1);
                    binding.toolbarBackground.setAlpha(1);
                } else {
                    float alpha = scrollY / 180.0F;
                    binding.centerTitleText.setAlpha(alpha);
                    binding.toolbarBackground.setAlpha(alpha);
                }
            });
        }
    }

    @Override
    public void initiate() {
        // Acts on the second field of each NobleProtocol message: 142 and 143 ask the server for
        // fresh user info, 145 hides the noble badge and headwear, and other values are ignored.
        // The subscription is held in mCompositeDisposable.
        BusProvider.subscribe(NobleProtocol.class, mCompositeDisposable, noblecomProtocol -> {
            switch (noblecomProtocol.getSecond()) {
                case 142:
                case 143:
                    refreshUserInfoFromServer();
                    break;
                case 145:
                    binding.nobleLevelIcon.setVisibility(View.GONE);
                    binding.avatarHeadWear.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        });

        // Relationship events from the IM manager are forwarded to handleRelationShipEvent; the
        // subscription shares mCompositeDisposable with the noble stream.
        mCompositeDisposable.add(IMNetEaseManager.get().getRelationShipEventObservable()
                .subscribe(rse -> {
                    handleRelationShipEvent(rse);
                }));
    }

    private void handleRelationShipEvent(RelationShipEvent rse) {
        // Only event code 2 has an effect, a server refresh of the user info; every other code is
        // ignored.
        switch (rse.event) {
            case 2:
                refreshUserInfoFromServer();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cache on each resume, so edits made on screens opened from here show up on
        // return.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // Reads only the locally cached login user and does no network call; the value may be null
        // before login data is available.
        userInfo = UserModel.get().getCacheLoginUserInfo();
        bindUserInfo();
    }

    /**
     * When userInfo is null nothing is bound, so any values already on screen stay as they were.
     */
    private void bindUserInfo() {
        if (userInfo != null) {
            binding.setUserInfo(userInfo);
            binding.vipText.setText(String.format(Locale.getDefault(), getString(R.string.text_user_id), String.valueOf(userInfo.getErbanNo())));

            // 贵族 ；头饰
            NobleInfo nobleInfo = userInfo.getNobleInfo();
            HeadWearInfo userHeadwear = userInfo.getUserHeadwear();
            // The user's own headwear takes priority over the noble one. With headwear and noble,
            // the page shows the badge plus the user headwear. With headwear only, the badge is
            // hidden. With noble only, it shows the badge plus the noble headwear. With neither,
            // both are cleared. The image is set to null before loading so an old headwear does
            // not linger.
            if (userHeadwear != null) {
                binding.avatarHeadWear.setImageDrawable(null);
                if (nobleInfo != null) {
                    binding.nobleLevelIcon.setVisibility(View.VISIBLE);
                    NobleUtil.loadResource(NobleUtil.getBadgeByLevel(nobleInfo.getLevel()), binding.nobleLevelIcon);
                } else {
                    binding.nobleLevelIcon.setVisibility(View.GONE);
                }
                NobleUtil.loadHeadWear(userHeadwear.getEffect(), binding.avatarHeadWear);
            } else if (nobleInfo != null) {
                binding.nobleLevelIcon.setVisibility(View.VISIBLE);
                NobleUtil.loadResource(NobleUtil.getBadgeByLevel(nobleInfo.getLevel()), binding.nobleLevelIcon);
                binding.avatarHeadWear.setImageDrawable(null);
                NobleUtil.loadResource(nobleInfo.getHeadWear(), binding.avatarHeadWear);
            } else {
                binding.avatarHeadWear.setImageDrawable(null);
                binding.nobleLevelIcon.setVisibility(View.GONE);
            }

            // getBirth is passed to Date(long), so it is taken as milliseconds since the epoch.
            String constellation = StarUtils.getConstellation(new Date(userInfo.getBirth()));
            binding.constellationText.setText(constellation);
            binding.vipText.setText(getString(R.string.me_user_id, userInfo.getErbanNo()));
            //性别
            Drawable drawable = ContextCompat.getDrawable(mContext, userInfo.getGender() == 1 ? R.drawable.icon_userinfo_boy : R.drawable.icon_userinfo_gril);
            binding.ageGenderText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            binding.ageGenderText.setBackgroundResource(userInfo.getGender() == 1 ? R.drawable.bg_gender_shape_boy : R.drawable.bg_gender_shape_gril);
            // String.format without an explicit locale formats the age digits with the default
            // locale.
            binding.ageGenderText.setText(String.format("%d", userInfo.getAge()));

            //等级
            UserLevelVo userLevelVo = userInfo.getUserLevelVo();
            // The level icon is made visible only when a non-empty level URL exists. Otherwise its
            // visibility is left untouched, so it keeps whatever state it had before.
            if (userLevelVo != null) {
                String experUrl = userLevelVo.getExperUrl();
                if (!TextUtils.isEmpty(experUrl)) {
                    binding.levelIcon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, experUrl, binding.levelIcon);
                }
            }

            // Both wallets come from the models' cached values, and either may be null.
            // executePendingBindings applies the new variables immediately instead of waiting for
            // the next frame.
            WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo(); //钱包信息
            RadishWalletInfo radishWalletInfo = RadishModel.get().getRadishWalletInfo();
            if (walletInfo != null) {
                binding.setWalletInfo(walletInfo);
                binding.executePendingBindings();
            }
            if (radishWalletInfo != null) {
                binding.setRadishWalletInfo(radishWalletInfo);
                binding.executePendingBindings();
            }
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_me;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginUserInfoUpdateEvent(LoginUserInfoUpdateEvent loginUserInfoUpdateEvent) {
        // Clears the third-party user info on AuthModel before rebinding from the updated cached
        // login user.
        AuthModel.get().setThirdUserInfo(null);
        userInfo = UserModel.get().getCacheLoginUserInfo();
        bindUserInfo();
    }

    private void refreshUserInfoFromServer() {
        // Skipped when no user is cached yet. The call is fired and its result is not used here;
        // the screen rebinds only through events or onResume.
        if (userInfo != null) {
            UserModel.get().updateCurrentUserInfo().subscribe();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Several ids share a branch, for example the head,
        // zoom and info row all open the user's own info page.
        switch (v.getId()) {
            case R.id.fl_me_charm:
                CommonWebViewActivity.start(mContext, UriProvider.getUserCharmLevelUrl());
                break;
            case R.id.fl_me_level:
                CommonWebViewActivity.start(mContext, UriProvider.getUserLevelUrl());
                break;
            case R.id.iv_edit:
                if (userInfo != null) {
                    UserNavigator.startEditUserInfo(mContext, userInfo.getUid());
                }
                break;
            case R.id.iv_user_head:
            case R.id.iv_user_zoom:
            case R.id.rl_user_info:
                if (userInfo != null) {
                    UserNavigator.startUserInfo(mContext, userInfo.getUid());
                }
                break;
            case R.id.iv_user_room:
                EventBus.getDefault().post(new UserRoomClickEvent());
                break;
            case R.id.to_edit:
                if (userInfo != null) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_DATA, "我的_编辑资料");
                    UserNavigator.startEditUserInfo(mContext, userInfo.getUid());
                }
                break;
            case R.id.tv_diamond:
                // Returning here has the same effect as break, since nothing runs after the
                // switch.
                if (userInfo == null) {
                    return;
                }
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_EXCHARGE, "我的_更多_提现/兑换");
                // The withdraw or exchange screen opens only when both a phone and a payment
                // password are bound. A bound phone alone opens phone verification with true. No
                // phone starts phone binding for a result using bindPhoneRequestCode.
                if (userInfo.isBindPhone() && userInfo.isBindPaymentPwd()) {
                    startActivity(new Intent(mContext, ExchangeGoldWithDrawActivity.class));
                } else if (userInfo.isBindPhone()) {
                    VerifyPhoneActivity.start(mContext, true);
                } else {
                    startActivityForResult(new Intent(mContext, BinderPhoneActivity.class), bindPhoneRequestCode);
                }
                break;
            case R.id.tv_gold_remain:
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_CHARGE, "我的_更多_充值");
                // Opens the charge screen without checking userInfo, unlike the diamond entry.
                startActivity(new Intent(getActivity(), ChargeActivity.class));
                break;
            case R.id.tv_patriarch_mode:
                startActivity(new Intent(getActivity(), PatriarchModeActivity.class));
                break;
            case R.id.tv_silver_amount:
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_ACQUIRE_YINDOU, "我的_更多_获取D豆");
                CommonWebViewActivity.startToSilver(getActivity(), UriProvider.getSilverUrl());
                break;
            case R.id.tv_user_attention_text:
            case R.id.tv_user_attentions:
                startActivity(new Intent(mContext, AttentionListActivity.class));
                break;
            case R.id.tv_user_fan_text:
            case R.id.tv_user_fans:
                startActivity(new Intent(mContext, FansListActivity.class));
                break;
            case R.id.tv_user_id:
                if (userInfo == null) {
                    return;
                }
                // String concatenation turns the numeric id into the text that is copied.
                copyToClipboard(userInfo.getErbanNo() + "");
                break;
            case R.id.userinfo_custom_setting:
                //个性装扮
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_DRESS, "我的_更多_个性装扮");
                // Uses AuthModel's current uid rather than userInfo, so this entry works even when
                // the cached user is null.
                DecorationStoreActivity.start(getActivity(), AuthModel.get().getCurrentUid());
                break;
            case R.id.userinfo_gift:
                //礼物收支
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_BUDGET, "我的_更多_礼物收支");
                // Opens the gift bill screen preset to the all-gold-gift-records type.
                BillGiftIncomeGroupActivity.startActivity(getActivity(), BillGiftIncomeGroupActivity.TYPE_GOLD_GIFT_ALL_RECORD);
                break;
            case R.id.userinfo_level:
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_GRADE, "我的_更多_我的等级");
                //我的等级
                CommonWebViewActivity.start(getActivity(), UriProvider.getUserLevelUrl());
                break;
            case R.id.userinfo_setting:
                //设置
                UserNavigator.startSettings(mContext);
                break;
            case R.id.userinfo_vip:
                //vip
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_VIP, "我的_更多_vip特权");
                // The vip entry opens the noble page URL in the shared web view activity.
                CommonWebViewActivity.start(getActivity(), UriProvider.getNoble());
                break;
        }
    }

    /**
     * 要复制的内容
     *
     * @param content
     */
    private boolean copyToClipboard(String content) {
        // The statistics event is recorded before the copy is attempted, so it is logged even when
        // copying fails.
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_HOMEPAGE_COPY_ACCOUNT, "个人主页_复制账号");
        try {
            // Any exception here, including the one raised when getActivity() returns null on a
            // detached fragment, is caught. The method then returns false and shows no toast.
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", content);
            clipboard.setPrimaryClip(clip);
            ToastUtils.show("复制成功");
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(UpdateWearEvent updateWearEvent) {
        // A headwear change re-reads and rebinds the whole cached profile rather than only the
        // headwear view.
        this.refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCurrentUsersilver(RadishWalletInfoUpdateEvent radishWalletInfoUpdateEvent) {
        // Only the radish wallet variable is replaced. Without executePendingBindings, the binding
        // applies it on its next scheduled pass.
        RadishWalletInfo radishWalletInfo = RadishModel.get().getRadishWalletInfo();
        if (radishWalletInfo != null)
            binding.setRadishWalletInfo(radishWalletInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletInfoUpdate(UpdateWalletInfoEvent event) {
        // Handled the same way as onGetWalletInfo: the current cached wallet is re-read, and a
        // null wallet leaves the shown values unchanged.
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            binding.setWalletInfo(walletInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWalletInfo(GetWalletInfoEvent event) {
        // Shares the logic of onWalletInfoUpdate. Both events carry nothing that is used, since
        // the data always comes from PayModel's cache.
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            binding.setWalletInfo(walletInfo);
        }
    }
}
