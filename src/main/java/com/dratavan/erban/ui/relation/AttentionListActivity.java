/*
 * Shows the follow list, made with argument 0, in the relation container under the attention
 * title. It is added only on a fresh start, because a recreated screen gets the earlier fragment
 * back from the fragment manager.
 */
package com.dratavan.erban.ui.relation;

import android.os.Bundle;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.home.fragment.FollowListFragment;

/**
 * 我的关注：点一行进对方主页，对方在房间里时可"去找TA"。
 */
public class AttentionListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_list);
        initTitleBar(getString(R.string.user_chat_attention_title));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_relation_list, FollowListFragment.newInstance(0))
                    .commit();
        }
    }
}
