/*
 * Shows one family's home page. The family id comes in through the intent from start, the page
 * asks FamilyModel for the family's simple info and, on success, fills the header and retitles the
 * page. The members row opens FamilyMemberListActivity with the same id.
 */
package com.dratavan.erban.family.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 家族主页: the family's icon, name and id, and how many members it has; the members row opens
 * the member list. A family the server does not know is toasted.
 */
public class FamilyHomeActivity extends BaseActivity {
    private static final String EXTRA_FAMILY_ID = "familyId";

    public static void start(Context context, String familyId) {
        Intent intent = new Intent(context, FamilyHomeActivity.class);
        intent.putExtra(EXTRA_FAMILY_ID, familyId);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_home);
        // This is a placeholder title; show replaces it with the family's name once the info
        // arrives.
        initTitleBar("家族");
        String familyId = getIntent().getStringExtra(EXTRA_FAMILY_ID);
        TextView members = findViewById(R.id.tv_family_members);
        members.setOnClickListener(v -> FamilyMemberListActivity.start(this, familyId));
        // The request is bound until DESTROY, so a reply that arrives after the page is gone does
        // not touch its views.
        FamilyModel.Instance().loadFamilySimpleInfo(familyId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((info, throwable) -> {
                    if (throwable != null) {
                        toast(throwable.getMessage());
                    } else {
                        show(info);
                    }
                });
    }

    private void show(FamilyInfo info) {
        initTitleBar(info.getFamilyName());
        ImageLoader.loadAvatar(info.getFamilyIcon(), (ImageView) findViewById(R.id.iv_family_icon));
        ((TextView) findViewById(R.id.tv_family_name)).setText(info.getFamilyName());
        ((TextView) findViewById(R.id.tv_family_id)).setText("ID: " + info.getFamilyId());
        // A null member list counts as zero; three members read "家族成员 (3)".
        int count = info.getMembers() == null ? 0 : info.getMembers().size();
        ((TextView) findViewById(R.id.tv_family_members)).setText("家族成员 (" + count + ")");
    }
}
