/*
 * Opens the chat of a hall's public group as a team session. It passes the team id under the
 * account extra along with the common team customization, and titles the toolbar. The intent's
 * extras become the message fragment's arguments, with the session type set to Team.
 */
package com.dratavan.erban.module_hall.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dratavan.erban.R;
import com.dratavan.erban.team.view.TeamMessageFragment;
import com.dratavan.erban.ui.im.avtivity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 厅的公开群聊: the team chat of a hall's public group (its IM team id is the account).
 */
public class HallTeamMessageActivity extends BaseMessageActivity {

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, HallTeamMessageActivity.class);
        intent.putExtra("account", teamId);
        intent.putExtra("customization", NimUIKitImpl.commonTeamSessionCustomization);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Reuses an existing instance and clears any screens above it, so reopening the chat does
        // not stack duplicates.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolBar().setTitle("厅群聊");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_p2p_message;
    }

    @Override
    protected void initViews() {
        setToolBar(R.id.toolbar, new ToolBarOptions());
    }

    @Override
    protected MessageFragment createMessageFragment() {
        Bundle arguments = getIntent().getExtras();
        // Without extras, a new Bundle still lets the session type be passed to the fragment.
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putSerializable("type", SessionTypeEnum.Team);
        TeamMessageFragment fragment = new TeamMessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }
}
