package com.dratavan.erban.ui.withdraw;

import android.os.Bundle;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.withdraw.fragment.WithDrawFragment;

/**
 * 提现：withdraws the user's diamonds into money through WithDrawFragment, which loads its data
 * once it is told it is visible (here, each time the screen shows).
 */
public class WithdrawActivity extends BaseActivity {
    private WithDrawFragment withDrawFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initTitleBar(getString(R.string.exchange_tab_withdraw));
        withDrawFragment = (WithDrawFragment) getSupportFragmentManager().findFragmentById(R.id.fl_withdraw);
        if (withDrawFragment == null) {
            withDrawFragment = WithDrawFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_withdraw, withDrawFragment).commitNow();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        withDrawFragment.setUserVisibleHint(true);
    }
}
