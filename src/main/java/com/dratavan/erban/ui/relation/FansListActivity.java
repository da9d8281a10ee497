/*
 * Shows one of two lists in the relation container, chosen by the boolean extra "is_attent". True
 * gives the follow list and the attention title. False, or no extra, gives the fans list and the
 * fans title.
 */
package com.dratavan.erban.ui.relation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.home.fragment.FollowListFragment;

/**
 * 粉丝列表；带 "is_attent" 为 true 时是关注列表。点一行进对方主页，可回关粉丝。
 */
public class FansListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_list);
        boolean isAttention = getIntent().getBooleanExtra("is_attent", false);
        initTitleBar(getString(isAttention ? R.string.user_chat_attention_title : R.string.user_chat_fans_title));
        // Added only on a fresh start, because after recreation the fragment manager restores the
        // fragment it already holds.
        if (savedInstanceState == null) {
            Fragment fragment = isAttention ? FollowListFragment.newInstance(0) : FansListFragment.newInstanceWithKeyType(0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_relation_list, fragment)
                    .commit();
        }
    }
}
