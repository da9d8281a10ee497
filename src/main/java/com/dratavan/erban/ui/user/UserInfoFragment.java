/*
 * Shows one user's profile details as a fixed list of typed rows in a RecyclerView, and fills the
 * voice, joined-world, family, hall, game and live-skill rows as user data and server replies
 * arrive. bindUserInfo is the hub: it sets row types from the UserInfo, then starts the family,
 * hall and game-week loads, whose results flow through updateItem and a full adapter refresh.
 * Voice playback uses the shared AudioPlayer singleton, and its callbacks switch the adapter's
 * playing flag. EventBus subscriptions, registered in onCreateView and unregistered in
 * onDestroyView, rebind the page when the login user's data, hall teams or world membership
 * change. Clicks on row children are dispatched by item type to the voice, family, hall and edit
 * handlers.
 */
package com.dratavan.erban.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.audio.player.AudioPlayer;
import com.dratavan.erban.audio.player.PlayerListener;
import com.dratavan.erban.avroom.widget.MessageView;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.module_hall.team.activity.HallTeamMessageActivity;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.ui.user.adapter.UserDesAdapter;
import com.dratavan.erban.ui.user.dialog.LiveTagDialog;
import com.dratavan.xchat_android_core.audio.AudioModel;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.UserInfoItem;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.miniworld.event.MiniWorldStateChangedEvent;
import com.dratavan.xchat_android_core.module_hall.hall.HallModel;
import com.dratavan.xchat_android_core.module_hall.hall.bean.OwnerHallInfo;
import com.dratavan.xchat_android_core.module_hall.team.HTeamModel;
import com.dratavan.xchat_android_core.module_hall.team.event.HteamListChangeEvent;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.JoinWorldInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.LoginUserInfoUpdateEvent;
import com.dratavan.xchat_android_core.utils.StringUtils;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.rv_desc)
    RecyclerView rvDesc;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private UserDesAdapter adapter;
    /**
     * The same list object is handed to the adapter, so updates change its entries in place and
     * then call notifyDataSetChanged instead of replacing the list.
     */
    private List<UserInfoItem> items = new ArrayList<>();
    private boolean voicePlaying;

    /**
     * Profile owner's uid, 0 when absent; comparing it with the current or cached login uid
     * decides the own-profile behaviour in bindUserInfo and the event handlers.
     */
    private long userId;
    /**
     * Stays null until loadUserInfo or an event handler assigns it; playVoice, handleEditClick and
     * the hall apply action read it.
     */
    private UserInfo userInfo;
    /**
     * Holds the time of the last bindUserInfo call that was allowed through; bindUserInfo drops
     * any call within 2000 ms of it.
     */
    private long lastClickTime;

    /**
     * Defaults to 1 when the argument is missing; 1 makes a family click open the family home
     * page, and any other value backs out of the hosting activity.
     */
    private int from;
    /**
     * Last result of the owner-hall query, written only in loadOwnerHall's success path.
     */
    private OwnerHallInfo ownerHallInfo;


    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);
        if (arguments != null) {
            userId = arguments.getLong("userId", 0);
            from = arguments.getInt("from", 1);
        }
    }

    @Override
    public void initiate() {
        // Must run before the adapter is built, because the adapter takes this same list.
        buildItems();

        adapter = new UserDesAdapter(mContext, items);
        adapter.setUserId(userId);
        rvDesc.setLayoutManager(new LinearLayoutManager(mContext));
        rvDesc.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads rows through the fragment's adapter field rather than the callback
                // parameter; both refer to the same adapter.
                List<UserInfoItem> data = UserInfoFragment.this.adapter.getData();
                if (ListUtils.isEmpty(data)) {
                    return;
                }

                UserInfoItem userInfoItem = data.get(position);
                // Rows of type 10, 11, 15 and 17, and tagged rows still at type 0, match no
                // branch, so clicks on them do nothing here.
                if (userInfoItem.getItemType() == 12) {
                    handleVoiceClick(view);
                } else if (userInfoItem.getItemType() == 13) {
                    handleFamilyClick((FamilyInfo) userInfoItem.getData());
                } else if (userInfoItem.getItemType() == 14) {
                    // For the hall row, the data updateItem stored under tag 14 is the
                    // OwnerHallInfo, so the cast holds whenever the type is 14.
                    OwnerHallInfo ownerHallInfo = (OwnerHallInfo) userInfoItem.getData();
                    handleHallClick(view, ownerHallInfo);
                } else if (userInfoItem.getItemType() == 16) {
                    handleEditClick(view);
                }
            }
        });

        // bindUserInfo returns at once while userInfo is null, so the tagged rows stay at type 0
        // until data is assigned later.
        bindUserInfo(userInfo);
    }

    /**
     * Item types: 10 description, 11 hobby, 12 voice, 17 joined worlds, 13 family,
     * 14 hall, 15 game, 16 live skills. Tagged items start as type 0 until they have data.
     */
    private void buildItems() {
        // Clearing first keeps a repeated call from doubling the rows; the order of the adds below
        // is the display order.
        items.clear();
        UserInfoItem<String> simpleItem = new UserInfoItem<>(10);
        items.add(simpleItem);

        UserInfoItem<String> hobbyItem = new UserInfoItem<>(11);
        items.add(hobbyItem);

        // Tagged rows keep a fixed tag that the update methods search for, while their item type
        // switches between 0 and that tag.
        UserInfoItem<String> voiceItem = new UserInfoItem<>(0);
        voiceItem.setTag(12);
        items.add(voiceItem);

        UserInfoItem<String> worldItem = new UserInfoItem<>(0);
        worldItem.setTag(17);
        items.add(worldItem);

        UserInfoItem familyItem = new UserInfoItem<>(0);
        familyItem.setTag(13);
        items.add(familyItem);

        UserInfoItem hallItem = new UserInfoItem<>(0);
        hallItem.setTag(14);
        items.add(hallItem);

        UserInfoItem gameItem = new UserInfoItem<>(0);
        gameItem.setTag(15);
        items.add(gameItem);

        UserInfoItem editItem = new UserInfoItem<>(0);
        editItem.setTag(16);
        items.add(editItem);
    }

    @Override
    public void onFindViews() {
        super.onFindViews();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared player, then resets it and clears the adapter's playing flag, so no
        // voice keeps playing after the page is left.
        AudioPlayer.getInstance().stop();
        stopVoice();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so events never reach a fragment whose
        // view is gone.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player once the fragment itself is destroyed, after it was only
        // stopped in onPause.
        AudioPlayer.getInstance().release();
        stopVoice();
    }

    private void handleFamilyClick(FamilyInfo familyInfo) {
        // Example: with from == 1 the family home opens for familyInfo's id; with from == 2 the
        // activity handles a back press instead.
        if (from == 1) {
            FamilyHomeActivity.start(getActivity(), familyInfo.getFamilyId());
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * Changes only the first row whose tag equals type. Null data sets the type to 0, otherwise
     * the type becomes the tag. For example, updateItem(null, 14, true) hides the hall row's type
     * and clears its data. With isNotify false the caller must trigger a refresh later; an unknown
     * type changes nothing but still refreshes.
     */
    private void updateItem(Serializable data, int type, boolean isNotify) {
        for (UserInfoItem item : items) {
            if (item.getTag() == type) {
                int itemType = data == null ? 0 : type;
                item.setItemType(itemType);
                item.setData(data);
                break;
            }
        }

        if (isNotify) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets only the voice row's type, leaves its data alone and does not refresh the adapter.
     */
    private void updateVoiceItem(boolean hasVoice) {
        for (UserInfoItem item : items) {
            if (item.getTag() == 12) {
                int itemType = !hasVoice ? 0 : 12;
                item.setItemType(itemType);
                break;
            }
        }
    }

    private void updateJoinWorlds(ArrayList<JoinWorldInfo> joinWorldInfos) {
        for (UserInfoItem item : items) {
            if (item.getTag() == 17) {
                // Both null and an empty list count as no worlds and give type 0; the list is
                // stored as data in either case.
                boolean hasWorld = joinWorldInfos != null && joinWorldInfos.size() > 0;
                int itemType = !hasWorld ? 0 : 17;
                item.setItemType(itemType);
                item.setData(joinWorldInfos);
                break;
            }
        }
    }

    private void bindUserInfo(UserInfo userInfo) {

        // Throttle example: a bind accepted at 10000 ms makes a call at 11500 ms return early
        // (1500 < 2000), while a call at 12100 ms is accepted and becomes the new reference time.
        if (userInfo == null) return;
        if (System.currentTimeMillis() - lastClickTime < 2 * 1000) return;
        lastClickTime = System.currentTimeMillis();

        // On the user's own profile the voice row always appears, even with no recording; on other
        // profiles it appears only when a voice URL is present.
        if (AuthModel.get().getCurrentUid() == userId) {
            updateVoiceItem(true);
        } else {
            updateVoiceItem(!StringUtils.isEmpty(userInfo.getUserVoice()));
        }

        updateJoinWorlds(userInfo.getJoinWorlds());

        // The skill row changes only when the list is non-empty, otherwise it keeps its previous
        // state. No refresh happens here; loadOwnerHall below always ends in a notifying
        // updateItem, now or when its request finishes.
        if (userInfo.getUserInfoSkillVo() != null && !ListUtils.isEmpty(userInfo.getUserInfoSkillVo()
                .getLiveSkillVoList())) {
            updateItem((ArrayList) userInfo.getUserInfoSkillVo().getLiveSkillVoList
                    (), 16, false);
        }
        adapter.setUserInfo(userInfo);
        // Family info is fetched only when the id is non-empty, not "0", and market checking is
        // off. The request is dropped at DESTROY_VIEW, and on error the family row keeps its
        // previous state.
        if (!"0".equals(userInfo.getFamilyId()) && !TextUtils.isEmpty(userInfo.getFamilyId())
                && !MarketVerifyModel.get().isMarketChecking()) {
            FamilyModel.Instance().loadFamilySimpleInfo(userInfo.getFamilyId())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new BeanObserver<FamilyInfo>() {
                        @Override
                        public void onSuccess(FamilyInfo data) {
                            onFamilyLoaded(data);
                        }

                        private void onFamilyLoaded(FamilyInfo data) {
                            updateItem(data, 13, true);
                        }

                        @Override
                        public void onErrorMsg(String errorMsg) {

                        }
                    });
        }

        // loadOwnerHall always refreshes the adapter, either at once or when its request finishes,
        // which also shows the row types set above without their own notify.
        loadOwnerHall(userInfo);
        loadGameWeek();
    }

    private void handleVoiceClick(View view) {
        // The voice bar toggles playback; the more icon and the empty-voice layout open the voice
        // editor with request code 1, whose result comes back in onActivityResult.
        switch (view.getId()) {
            case R.id.layout_voice_bar:
                toggleVoice();
                break;
            case R.id.iv_voice_more:
            case R.id.layout_voice_bar_no_data:
                UserNavigator.openVoiceEditForResult(this, 1, "个人主页");
                break;
        }
    }

    private void toggleVoice() {
        // The choice follows the shared player's actual state, not the voicePlaying field.
        if (AudioPlayer.getInstance().isPlaying()) {
            this.voicePlaying = false;
            stopVoice();
        } else {
            this.voicePlaying = true;
            playVoice();
        }
    }

    private void playVoice() {
        if (StringUtils.isEmpty(userInfo.getUserVoice())) {
            return;
        }
        // The adapter's playing flag goes on when playback is prepared and off on error or
        // completion; onStart reports one play for the profile owner.
        AudioPlayer.getInstance().play(userInfo.getUserVoice(), new PlayerListener() {
            @Override
            public void onPrepared() {
                if (adapter != null) {
                    adapter.setVoicePlaying(true);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                if (adapter != null) {
                    adapter.setVoicePlaying(false);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart() {
                addPlayCount2(userId);
            }

            @Override
            public void onProgress(long progress) {

            }

            @Override
            public void onCompletion() {
                if (adapter != null) {
                    adapter.setVoicePlaying(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void addPlayCount2(long userId) {
        // Both the result and any error are ignored, so a failed count report has no visible
        // effect.
        AudioModel.get().addPlayCount(null, userId).subscribe(result -> {
        }, throwable -> {
        });
    }

    private void stopVoice() {
        // Resets the shared player, then clears the flag; the null check covers calls from onPause
        // or onDestroy before initiate has built the adapter.
        AudioPlayer.getInstance().reset();
        if (adapter != null) {
            adapter.setVoicePlaying(false);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadGameWeek() {
        // Results are handled on the main thread. A non-null empty list still sets the game row to
        // type 15, and an error leaves the row unchanged.
        UserModel.get().getGameWeek(userId)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(gameWeekWSs -> updateItem((ArrayList) gameWeekWSs, 15, true), throwable -> {
                });
    }


    private void handleHallClick(View view, OwnerHallInfo ownerHallInfo) {
        switch (view.getId()) {
            case R.id.rl_hall_team_layout:
                if (ownerHallInfo == null) {
                    return;
                }
                // Opens the public team chat when there is no chat info or the user is already in
                // the chat, and only if a team id exists; otherwise this click does nothing.
                if (ownerHallInfo.getPublicChat() == null || ownerHallInfo.getPublicChat().isInChat()) {
                    String publicTeamId = ownerHallInfo.getPublicTeamId();
                    if (!TextUtils.isEmpty(publicTeamId)) {
                        HallTeamMessageActivity.start(getActivity(), publicTeamId);
                    }
                }
                break;
            case R.id.stv_apply_hall:
                StatisticManager.Instance().onEvent(
                        BasicConfig.INSTANCE.getAppContext(),
                        StatisticsProtocol.Event.JOIN_HALL_CLICK,
                        "申请入厅按钮",
                        null);

                if (userInfo == null) {
                    return;
                }
                final String hallName = ownerHallInfo != null ? ownerHallInfo.getHallName() : null;
                // Falls back to a fixed label when the hall name is null or empty, then highlights
                // it in the app colour inside the confirm text.
                String ownerHallName = TextUtils.isEmpty(hallName) ? "厅" : hallName;
                MessageView.SpanBuilder spanBuilder = new MessageView.SpanBuilder(null);
                spanBuilder.appendText("确认加入 ")
                        .appendSpan(ownerHallName, new ForegroundColorSpan(getResources().getColor(R.color.appColor)))
                        .appendText(" 吗？");
                getDialogManager().showOkCancelDialog(spanBuilder.build(), new CommonDialog.DialogListener() {

                    @Override
                    public void onOk() {
                        // Applies to the profile's hall id from userInfo rather than from
                        // ownerHallInfo; the server message is toasted on both success and
                        // failure.
                        HallModel.get().applyJoinHall(userInfo.getHallId())
                                .compose(RxHelper.bindFragment(UserInfoFragment.this))
                                .subscribe(new BeanObserver<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        onHallApplied(data);
                                    }

                                    private void onHallApplied(String data) {
                                        toast(data);
                                    }

                                    @Override
                                    public void onErrorMsg(String errorMsg) {
                                        toast(errorMsg);
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {
                        // Releases this listener when the dialog closes, after Ok and Cancel as
                        // well.
                        DialogHelper.releaseListener(this);
                    }
                });
                break;
            case R.id.stv_apply_team:
                StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(),
                        StatisticsProtocol.Event.JOIN_HALL_OPEN_GROUP_CLICK,
                        "加入公开群按钮",
                        null);
                if (ownerHallInfo == null) {
                    return;
                }

                // Joins by the public chat id, then on success opens the chat by the public team
                // id; errors are toasted.
                HTeamModel.get().joinHteam(ownerHallInfo.getPublicChatId()).compose(bindToLifecycle()).subscribe(new BeanObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        onTeamJoined(data);
                    }

                    private void onTeamJoined(String data) {
                        String publicTeamId = ownerHallInfo.getPublicTeamId();
                        if (!TextUtils.isEmpty(publicTeamId)) {
                            HallTeamMessageActivity.start(getActivity(), publicTeamId);
                        }
                    }

                    @Override
                    public void onErrorMsg(String errorMsg) {
                        toast(errorMsg);
                    }
                });
                break;
        }
    }


    private void loadOwnerHall(UserInfo userInfo) {
        // A profile with no hall (id 0 or below) clears the hall row and refreshes at once, with
        // no request.
        if (userInfo.getHallId() <= 0) {
            updateItem(null, 14, true);
            return;
        }
        // Queries by the profile's uid. The row is shown only when the reply has a hall id above
        // 0; a null reply, a hall id of 0 or below, or an error clears it.
        HallModel.get().getOwnerHallInfo(userInfo.getUid())
                .compose(RxHelper.bindFragment(this))
                .subscribe(new SingleObserver<OwnerHallInfo>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(OwnerHallInfo ownerHallInfo) {
                        onOwnerHallLoaded(ownerHallInfo);
                    }

                    private void onOwnerHallLoaded(OwnerHallInfo ownerHallInfo) {
                        UserInfoFragment.this.ownerHallInfo = ownerHallInfo;
                        if (UserInfoFragment.this.ownerHallInfo != null && UserInfoFragment.this.ownerHallInfo.getHallId() > 0) {
                            updateItem(UserInfoFragment.this.ownerHallInfo, 14, true);
                        } else {
                            updateItem(null, 14, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateItem(null, 14, true);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHteamListChange(HteamListChangeEvent changeEvent) {
        if (userInfo == null) {
            return;
        }
        loadOwnerHall(userInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(LoginUserInfoUpdateEvent infoUpdateEvent) {
        UserInfo cacheLoginUserInfo = UserModel.get().getCacheLoginUserInfo();
        // Only the owner's own profile reacts: it adopts the cached login user object and rebinds,
        // subject to the 2-second throttle in bindUserInfo.
        if (cacheLoginUserInfo.getUid() == (this.userId)) {
            this.userInfo = UserModel.get().getCacheLoginUserInfo();
            bindUserInfo(this.userInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiniWorldStateChangedEvent(MiniWorldStateChangedEvent event) {
        if (UserModel.get().getCacheLoginUserInfo().getUid() == (userId)) {
            // Only leave events with a world id above 0 count; the world is removed from the
            // cached login user object before the rebind.
            if (!event.isJoin()) {
                if (event.getWorldId() > 0) {
                    userInfo = UserModel.get().getCacheLoginUserInfo();
                    userInfo.removeWorld(event.getWorldId());
                    bindUserInfo(userInfo);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_user_info, container, false);

        unbinder = ButterKnife.bind(this, mView);
        // Registered here and unregistered in onDestroyView, so the subscriptions live exactly as
        // long as the view.
        EventBus.getDefault().register(this);
        AudioPlayer.getInstance().onDestroy();

        return mView;
    }

    private void handleEditClick(View view) {
        // Only the edit text opens the dialog, which gets the current live-skill list from
        // userInfo.
        if (view.getId() == R.id.tv_edit) {
            new LiveTagDialog(getActivity(), userInfo.getUserInfoSkillVo().getLiveSkillVoList
                    ()).showDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1, the voice editor launched from handleVoiceClick,
        // triggers a reload of the profile.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                String audioFile = data.getStringExtra("AUDIO_FILE");
                int audioDura = data.getIntExtra("AUDIO_DURA", 0);
                loadUserInfo(audioFile, audioDura);
            }
        }
    }

    public void loadUserInfo(String audioFile, int audioDura) {
        // The request is bound to the fragment lifecycle. On success it replaces userInfo and
        // rebinds (the 2-second throttle still applies); errors are ignored.
        UserModel.get().getUserInfoFromServer(userId).compose(bindToLifecycle()).subscribe(new BeanObserver<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                onUserInfoLoaded(data);
            }

            private void onUserInfoLoaded(UserInfo data) {
                userInfo = data;
                bindUserInfo(userInfo);
            }

            @Override
            public void onErrorMsg(String errorMsg) {

            }
        });

        // Clears the playing flag at once, without waiting for the server reply.
        if (adapter != null) {
            adapter.setVoicePlaying(false);
            adapter.notifyDataSetChanged();
        }
    }
}
