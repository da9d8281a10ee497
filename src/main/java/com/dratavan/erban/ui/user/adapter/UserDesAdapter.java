/*
 * Multi-type adapter that binds each UserInfoItem of the info tab by its item type. The profile
 * comes from the UserInfo passed to setUserInfo, and each row's own data comes from
 * item.getData(), cast to the list or bean that type carries. Owner-only controls depend on
 * isOwner, which compares the logged-in uid with the id from setUserId, so setUserId has to come
 * before the rows are bound. Picture rows are rebuilt from plain ImageViews on every bind, and the
 * worlds row gets a new horizontal UserJoinWorldAdapter.
 */
package com.dratavan.erban.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.UserInfoItem;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.module_hall.hall.bean.OwnerHallInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.JoinWorldInfo;
import com.dratavan.xchat_android_core.user.bean.LiveTagInfo;
import com.dratavan.xchat_android_core.user.bean.UserGameInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.List;

/**
 * The rows of a user's info tab, one layout per item type: 10 description, 11 basic facts,
 * 12 voice, 17 joined worlds, 13 family, 14 hall, 15 games of the week, 16 live skills; type 0
 * (a section without data) takes no room. The voice, family, hall and skill rows report their
 * buttons as child clicks.
 */
@SuppressWarnings("unchecked")
public class UserDesAdapter extends UserTabBaseAdapter {
    /**
     * Stays 0 until setUserId is called; until then isOwner is only true for a logged-in uid of 0.
     */
    private long userId;
    private UserInfo userInfo;
    private boolean voicePlaying;

    /**
     * Rows 10 and 11 share the text layout, and 15 and 16 share the pictures layout, so they
     * differ only in what bindItem writes.
     */
    public UserDesAdapter(Context context, List<UserInfoItem> list) {
        super(context, list);
        addItemType(10, R.layout.item_user_des_text);
        addItemType(11, R.layout.item_user_des_text);
        addItemType(12, R.layout.item_user_des_voice);
        addItemType(17, R.layout.item_user_des_list);
        addItemType(13, R.layout.item_user_des_family);
        addItemType(14, R.layout.item_user_des_hall);
        addItemType(15, R.layout.item_user_des_pictures);
        addItemType(16, R.layout.item_user_des_pictures);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * The user whose page it is; the rows are drawn again.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        notifyDataSetChanged();
    }

    /**
     * Only records the state; the caller notifies.
     */
    public void setVoicePlaying(boolean voicePlaying) {
        this.voicePlaying = voicePlaying;
    }

    private boolean isOwner() {
        return AuthModel.get().getCurrentUid() == userId;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, UserInfoItem item) {
        if (item == null) return;
        switch (item.getItemType()) {
            case 10:
                // A null user or an empty description shows the msg_no_user_desc text instead.
                holder.setText(R.id.tv_des_title, "个人介绍")
                        .setText(R.id.tv_des_content, userInfo == null || TextUtils.isEmpty(userInfo.getUserDesc())
                                ? mContext.getString(R.string.msg_no_user_desc) : userInfo.getUserDesc());
                break;
            case 11:
                holder.setText(R.id.tv_des_title, "基本资料")
                        .setText(R.id.tv_des_content, basicFacts());
                break;
            case 12:
                bindVoice(holder);
                break;
            case 17:
                bindWorlds(holder, (List<JoinWorldInfo>) item.getData());
                break;
            case 13:
                bindFamily(holder, (FamilyInfo) item.getData());
                break;
            case 14:
                bindHall(holder, (OwnerHallInfo) item.getData());
                break;
            case 15:
                // The games row hides the edit button; only the skills row shows it.
                holder.setText(R.id.tv_des_title, "本周游戏").setGone(R.id.tv_edit, false);
                LinearLayout games = holder.getView(R.id.ll_pictures);
                // Holders are recycled, so old pictures are cleared first; otherwise each bind
                // would append more.
                games.removeAllViews();
                for (UserGameInfo game : (List<UserGameInfo>) item.getData()) {
                    addPicture(games, game.getGamePicture());
                }
                break;
            case 16:
                // The edit button is visible only to the owner, and its tap is reported as a child
                // click.
                holder.setText(R.id.tv_des_title, "直播技能").setGone(R.id.tv_edit, isOwner());
                holder.addOnClickListener(R.id.tv_edit);
                LinearLayout skills = holder.getView(R.id.ll_pictures);
                skills.removeAllViews();
                for (LiveTagInfo.LiveSkillVoListBean skill : (List<LiveTagInfo.LiveSkillVoListBean>) item.getData()) {
                    addPicture(skills, skill.getSkillPicture());
                }
                break;
            default:
                // Any other type goes to UserTabBaseAdapter's own binding.
                super.bindItem(holder, item);
                break;
        }
    }

    /**
     * Builds the facts line. Gender 1 gives 男 and any other value gives 女. Age is added when there
     * is no expand info or it allows age, and the city only when expand allows location and has a
     * name. For example, gender 1, age 23 and a null expand give "男  23岁".
     */
    private String basicFacts() {
        if (userInfo == null) {
            return "";
        }
        StringBuilder facts = new StringBuilder();
        facts.append(userInfo.getGender() == 1 ? "男" : "女");
        UserInfo.Location expand = userInfo.getUserExpand();
        if (expand == null || expand.isShowAge()) {
            facts.append("  ").append(userInfo.getAge()).append("岁");
        }
        if (expand != null && expand.isShowLocation() && !TextUtils.isEmpty(expand.getCityName())) {
            facts.append("  ").append(expand.getCityName());
        }
        return facts.toString();
    }

    /**
     * The owner without a voice sees the "record" bar; otherwise the play bar with its length,
     * and the owner the "more" button to record again.
     */
    private void bindVoice(BaseViewHolder holder) {
        // With no voice the play bar is hidden. Only the owner then sees the record bar, so a
        // visitor sees neither bar.
        boolean hasVoice = userInfo != null && !TextUtils.isEmpty(userInfo.getUserVoice());
        // A duration of 15 shows as 15". The label reads 暂停 while voicePlaying is set and 播放
        // otherwise.
        holder.setGone(R.id.layout_voice_bar, hasVoice)
                .setGone(R.id.layout_voice_bar_no_data, !hasVoice && isOwner())
                .setGone(R.id.iv_voice_more, hasVoice && isOwner())
                .setText(R.id.tv_voice_duration, hasVoice ? userInfo.getVoiceDura() + "\"" : "")
                .setText(R.id.tv_voice_state, voicePlaying ? "暂停" : "播放")
                .addOnClickListener(R.id.layout_voice_bar)
                .addOnClickListener(R.id.iv_voice_more)
                .addOnClickListener(R.id.layout_voice_bar_no_data);
    }

    private void bindWorlds(BaseViewHolder holder, List<JoinWorldInfo> worlds) {
        holder.setText(R.id.tv_des_title, "加入的世界");
        RecyclerView recyclerView = holder.getView(R.id.rv_des_list);
        UserJoinWorldAdapter worldAdapter = new UserJoinWorldAdapter();
        // A new layout manager and adapter are set on every bind, so a recycled holder shows only
        // this row's worlds.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(worldAdapter);
        worldAdapter.setNewData(worlds);
    }

    private void bindFamily(BaseViewHolder holder, FamilyInfo familyInfo) {
        // The family icon loads through AvatarLoader, and a tap anywhere on the family row is
        // reported as a child click.
        AvatarLoader.loadIcon(holder.getView(R.id.iv_family_icon), familyInfo.getFamilyIcon());
        holder.setText(R.id.tv_family_name, familyInfo.getFamilyName())
                .addOnClickListener(R.id.rl_family_layout);
    }

    /**
     * Applying to the hall is offered to a viewer of another hall, joining the public group to a
     * viewer not in it yet.
     */
    private void bindHall(BaseViewHolder holder, OwnerHallInfo hallInfo) {
        UserInfo viewer = UserModel.get().getCacheLoginUserInfo();
        // With no cached login user the viewer counts as outside the hall, so the apply button
        // shows. For example, viewer hall 5 and shown hall 5 hide it.
        boolean inHall = viewer != null && viewer.getHallId() == hallInfo.getHallId();
        // A hall without public-chat info counts as joined, so the join-group button only shows
        // when chat info says not in chat and a team id exists.
        boolean inChat = hallInfo.getPublicChat() == null || hallInfo.getPublicChat().isInChat();
        holder.setText(R.id.tv_hall_name, hallInfo.getHallName())
                .setGone(R.id.stv_apply_hall, !inHall)
                .setGone(R.id.stv_apply_team, !inChat && !TextUtils.isEmpty(hallInfo.getPublicTeamId()))
                .addOnClickListener(R.id.rl_hall_team_layout)
                .addOnClickListener(R.id.stv_apply_hall)
                .addOnClickListener(R.id.stv_apply_team);
    }

    private void addPicture(LinearLayout parent, String url) {
        ImageView imageView = new ImageView(mContext);
        // Each picture is a 44dp square with a 10dp right gap, added in list order.
        int size = UIUtil.dip2px(mContext, 44);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = UIUtil.dip2px(mContext, 10);
        parent.addView(imageView, params);
        ImageLoader.loadImage(mContext, url, imageView);
    }
}
