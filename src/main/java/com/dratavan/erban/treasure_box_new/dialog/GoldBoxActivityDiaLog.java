/*
 * An activity styled as a dialog that swaps one of three fragments into its container, according
 * to the selected tab, each built for the same egg type. start() puts the box type and first tab
 * into the intent. onCreate maps the box to an egg type, wires the close button and the tab
 * labels, then shows the requested tab. Every tab click builds a fresh fragment.
 */
package com.dratavan.erban.treasure_box_new.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.treasure_box_new.prize.BoxPrizeFragment;
import com.dratavan.erban.treasure_box_new.prize.BoxPrizeHelpFragment;
import com.dratavan.erban.treasure_box_new.prize.BoxPrizeRecordFragment;

/**
 * A dialog-styled screen over the gold box with three tabs: the box's prizes (0), the user's
 * draw records (1) and the help (2). Boxes 1 and 3 use the first prize list, box 2 the second.
 */
public class GoldBoxActivityDiaLog extends BaseActivity {

    private static final String EXTRA_BOX = "box";
    private static final String EXTRA_TAB = "tab";

    private TextView[] tabs;
    private int eggType;

    public static void start(Context context, int boxType, int tab) {
        Intent intent = new Intent(context, GoldBoxActivityDiaLog.class);
        intent.putExtra(EXTRA_BOX, boxType);
        intent.putExtra(EXTRA_TAB, tab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_box_dialog);
        // Only box 2 gives egg type 2; a missing extra (default 1), box 1 or box 3 all give 1.
        eggType = getIntent().getIntExtra(EXTRA_BOX, 1) == 2 ? 2 : 1;
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        // The array order is the tab index used by showTab: prize 0, record 1, help 2.
        tabs = new TextView[]{findViewById(R.id.tv_tab_prize), findViewById(R.id.tv_tab_record),
                findViewById(R.id.tv_tab_help)};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each lambda keeps its own index.
            final int tab = i;
            tabs[i].setOnClickListener(v -> showTab(tab));
        }
        showTab(getIntent().getIntExtra(EXTRA_TAB, 0));
    }

    private void showTab(int tab) {
        Fragment fragment;
        if (tab == 1) {
            fragment = BoxPrizeRecordFragment.newInstance(eggType);
        } else if (tab == 2) {
            fragment = BoxPrizeHelpFragment.newInstance(eggType);
        } else {
            // An unknown tab such as 5 or -1 falls back to the prizes and is reset to 0, so the
            // highlight loop below selects the prize label.
            tab = 0;
            fragment = BoxPrizeFragment.newInstance(eggType);
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
        }
        // replace removes the previous tab's fragment. The state-loss commit still applies a click
        // that arrives after the state was saved, but that change is not kept in the saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitAllowingStateLoss();
    }
}
