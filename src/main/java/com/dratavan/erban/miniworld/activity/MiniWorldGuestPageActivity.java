/*
 * Shows one world to a visitor or a member. onCreate parses the world id from the intent and hands
 * it to the presenter. It wires the buttons, restores or adds the dynamic and notice fragments in
 * one container, and asks the presenter to load the world. The presenter answers through the
 * MiniWorldView callbacks. bindHeader redraws the header and join button from the presenter's
 * current world after loading, joining and leaving; bindExitAction adds or removes the title-bar
 * exit action to match. Joining and leaving show a progress dialog here, which dismissDialog
 * closes.
 */
package com.dratavan.erban.miniworld.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.community.dynamic.view.WorldDynamicFragment;
import com.dratavan.erban.community.publish.view.PublishActivity;
import com.dratavan.erban.miniworld.fragment.MiniWorldNoticeFrg;
import com.dratavan.erban.miniworld.presenter.MiniWorldGuestPagePresenter;
import com.dratavan.erban.miniworld.view.MiniWorldView;
import com.dratavan.erban.miniworld.viewmodel.MiniWorldNoticeInfo;
import com.dratavan.erban.ui.imageloader.ImageLoadUtils;
import com.dratavan.xchat_android_core.miniworld.bean.AudioPartyInfo;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldDetailInfo;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import java.util.List;

/**
 * 小世界客态页: a world's header (icon, name, members, open voice parties), joining and leaving
 * it, its group chat, and its dynamics and notice as two tabs. Started from a room, the caller
 * gets RESULT_OK when the user joined the world here.
 */
@CreatePresenter(MiniWorldGuestPagePresenter.class)
public class MiniWorldGuestPageActivity extends BaseMvpActivity<MiniWorldView, MiniWorldGuestPagePresenter>
        implements MiniWorldView, View.OnClickListener {
    /**
     * The world id travels as a string and is parsed in onCreate.
     */
    private static final String EXTRA_WORLD_ID = "worldId";
    /**
     * Fragment tags that let onCreate find the fragments the system restored.
     */
    private static final String TAG_DYNAMIC = "world_dynamic";
    private static final String TAG_NOTICE = "world_notice";

    private ImageView ivWorldIcon;
    private TextView tvWorldName;
    private TextView tvMemberNum;
    private TextView tvPartyCount;
    private TextView tvJoin;
    private TextView tvTabDynamic;
    private TextView tvTabNotice;
    private MiniWorldNoticeFrg noticeFrg;
    private WorldDynamicFragment dynamicFrg;
    /**
     * The exit action added for members; null while none is shown, which stops bindExitAction from
     * adding it twice.
     */
    private View exitAction;

    public static void start(Context context, String worldId) {
        context.startActivity(intent(context, worldId));
    }

    /**
     * Started from a room's fragment, which hears under requestCode whether the user joined.
     */
    public static void startFromRoom(Fragment fragment, String worldId, int requestCode) {
        // The fragment, not its activity, receives the result in onActivityResult.
        fragment.startActivityForResult(intent(fragment.getContext(), worldId), requestCode);
    }

    private static Intent intent(Context context, String worldId) {
        Intent intent = new Intent(context, MiniWorldGuestPageActivity.class);
        intent.putExtra(EXTRA_WORLD_ID, worldId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_world_guest_page);
        long worldId;
        try {
            // A missing extra makes Long.parseLong(null) throw NumberFormatException too, so a bad
            // id and no id both close the screen.
            worldId = Long.parseLong(getIntent().getStringExtra(EXTRA_WORLD_ID));
        } catch (NumberFormatException e) {
            toast("世界不存在");
            finish();
            return;
        }
        // The presenter needs the id before loadWorld and before any button can act on the world.
        getMvpPresenter().setWorldId(worldId);
        initTitleBar("");
        ivWorldIcon = findViewById(R.id.iv_world_icon);
        tvWorldName = findViewById(R.id.tv_world_name);
        tvMemberNum = findViewById(R.id.tv_world_member_num);
        tvPartyCount = findViewById(R.id.tv_world_party_count);
        tvJoin = findViewById(R.id.tv_join_world);
        tvTabDynamic = findViewById(R.id.tv_tab_world_dynamic);
        tvTabNotice = findViewById(R.id.tv_tab_world_notice);
        tvJoin.setOnClickListener(this);
        tvTabDynamic.setOnClickListener(this);
        tvTabNotice.setOnClickListener(this);
        findViewById(R.id.tv_world_group_chat).setOnClickListener(this);
        findViewById(R.id.iv_world_publish).setOnClickListener(this);

        // After a restore the fragment manager already holds both fragments under their tags;
        // adding them again would stack duplicates in the container.
        dynamicFrg = (WorldDynamicFragment) getSupportFragmentManager().findFragmentByTag(TAG_DYNAMIC);
        noticeFrg = (MiniWorldNoticeFrg) getSupportFragmentManager().findFragmentByTag(TAG_NOTICE);
        // Both fragments are added in one transaction, so checking one tells whether both exist.
        if (dynamicFrg == null) {
            dynamicFrg = WorldDynamicFragment.newInstance(worldId);
            noticeFrg = MiniWorldNoticeFrg.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_world_content, dynamicFrg, TAG_DYNAMIC)
                    .add(R.id.fl_world_content, noticeFrg, TAG_NOTICE)
                    .commit();
        }
        // The dynamic tab is selected first; selectTab shows one fragment and hides the other.
        selectTab(true);
        getMvpPresenter().loadWorld();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_join_world:
                // Members get no action here; bindHeader also disables the button for them.
                if (!getMvpPresenter().isInWorld()) {
                    getDialogManager().showProgressDialog(this, getString(R.string.waiting_text));
                    getMvpPresenter().joinWorld();
                }
                break;
            case R.id.tv_world_group_chat:
                getMvpPresenter().enterGroupChat();
                break;
            case R.id.iv_world_publish:
                // Non-members get showJoinTeamDialog, whose OK starts the same join as the header
                // button.
                if (getMvpPresenter().isInWorld()) {
                    PublishActivity.start(getDialogManager(), getMvpPresenter().getWorldId());
                } else {
                    showJoinTeamDialog("加入世界后才能在这里发动态哦");
                }
                break;
            case R.id.tv_tab_world_dynamic:
                selectTab(true);
                break;
            case R.id.tv_tab_world_notice:
                selectTab(false);
                break;
            default:
                break;
        }
    }

    private void selectTab(boolean dynamic) {
        tvTabDynamic.setSelected(dynamic);
        tvTabNotice.setSelected(!dynamic);
        // commitAllowingStateLoss lets a tab switch run after the state is saved, without that
        // switch being kept.
        getSupportFragmentManager().beginTransaction()
                .show(dynamic ? dynamicFrg : noticeFrg)
                .hide(dynamic ? noticeFrg : dynamicFrg)
                .commitAllowingStateLoss();
    }

    private void bindHeader() {
        MiniWorldDetailInfo world = getMvpPresenter().getWorld();
        // Nothing is drawn until the presenter holds a world.
        if (world == null) {
            return;
        }
        if (mTitleBar != null) {
            mTitleBar.setTitle(world.getName());
        }
        ImageLoadUtils.loadAvatar(this, world.getIcon(), ivWorldIcon, R.drawable.default_cover);
        tvWorldName.setText(world.getName());
        tvMemberNum.setText(getString(R.string.mini_world_member_num, world.getMemberNum()));
        // Members see a disabled joined label, others an enabled join button.
        tvJoin.setText(world.isInWorld() ? R.string.mini_world_joined : R.string.mini_world_join);
        tvJoin.setEnabled(!world.isInWorld());
        bindExitAction(world.isInWorld());
    }

    /**
     * Members get an "退出" action in the title bar.
     */
    private void bindExitAction(boolean inWorld) {
        if (mTitleBar == null) {
            return;
        }
        if (inWorld && exitAction == null) {
            exitAction = mTitleBar.addAction(new TitleBar.TextAction("退出") {
                @Override
                public void performAction(View view) {
                    confirmExit();
                }
            });
        } else if (!inWorld && exitAction != null) {
            // Relies on the exit action being the last one in the title bar; clearing exitAction
            // lets a later join add it again.
            mTitleBar.removeActionAt(mTitleBar.getActionCount() - 1);
            exitAction = null;
        }
    }

    private void confirmExit() {
        getDialogManager().showOkCancelDialog("确定退出这个世界吗？", new CommonDialog.DialogListener() {
            @Override
            public void onOk() {
                // The presenter then answers with worldExitSuccess or worldExitFail.
                getDialogManager().showProgressDialog(MiniWorldGuestPageActivity.this, getString(R.string.waiting_text));
                getMvpPresenter().exitWorld();
            }
        });
    }

    @Override
    public void showWorldInfo(@NonNull MiniWorldNoticeInfo info) {
        // Redraws the header from the presenter's world and gives the notice tab its content.
        bindHeader();
        if (noticeFrg != null) {
            noticeFrg.setNotice(info);
        }
    }

    @Override
    public void toTeam(String pwd) {
        MiniWorldTeamMessageActivity.start(this, pwd, true);
    }

    @Override
    public void worldRoomQuerySuccess(List<AudioPartyInfo> audioPartyInfo) {
        // A null list counts as 0, which hides the party count.
        int count = audioPartyInfo == null ? 0 : audioPartyInfo.size();
        tvPartyCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvPartyCount.setText(getString(R.string.mini_world_party_count, count));
    }

    @Override
    public void worldExitSuccess() {
        ToastUtils.show("已退出世界");
        // Redraws from the presenter's world, whose membership then sets the join button and the
        // exit action.
        bindHeader();
    }

    @Override
    public void worldJoinSuccess(String worldId) {
        ToastUtils.show("加入成功");
        // Tells a room that opened this screen through startFromRoom that the user joined the
        // world.
        setResult(Activity.RESULT_OK);
        bindHeader();
    }

    @Override
    public void worldExitFail(String content) {
        // Exit failures reuse the plain dialog with a single OK button.
        showCompleteOperationDialog(content);
    }

    @Override
    public void showCompleteOperationDialog(String content) {
        getDialogManager().showOkDialog(content, getString(R.string.ok), new CommonDialog.DialogOkListener() {
            @Override
            public void onOk() {
            }
        });
    }

    @Override
    public void showJoinTeamDialog(String content) {
        getDialogManager().showOkCancelDialog(content, getString(R.string.mini_world_join), new CommonDialog.DialogListener() {
            @Override
            public void onOk() {
                getDialogManager().showProgressDialog(MiniWorldGuestPageActivity.this, getString(R.string.waiting_text));
                // Same join path as the header's join button.
                getMvpPresenter().joinWorld();
            }
        });
    }

    @Override
    public void showTeamMemberFullDialog(String title, String content) {
        // Title and content share one message, split by a line break, because the dialog takes a
        // single text.
        getDialogManager().showOkDialog(title + "\n" + content, getString(R.string.ok), new CommonDialog.DialogOkListener() {
            @Override
            public void onOk() {
            }
        });
    }

    @Override
    public void showInviteDialog() {
        ToastUtils.show("邀请好友一起加入吧");
    }

    @Override
    public void dismissDialog() {
        getDialogManager().dismissDialog();
    }

    @Override
    public void finishView() {
        finish();
    }
}
