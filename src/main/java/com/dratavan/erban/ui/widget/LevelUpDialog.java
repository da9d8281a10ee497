package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * Congratulates the user on a new level: the wealth level, or the charm level.
 */
public class LevelUpDialog extends AppCompatDialog {

    private final String levelName;
    private final boolean wealth;

    /**
     * @param wealth true for the wealth (experience) level, false for the charm level
     */
    public static void start(Context context, String levelName, boolean wealth) {
        new LevelUpDialog(context, levelName, wealth).show();
    }

    private LevelUpDialog(Context context, String levelName, boolean wealth) {
        super(context, R.style.ErbanUserInfoDialog);
        this.levelName = levelName;
        this.wealth = wealth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_level_up);
        TextView levelView = findViewById(R.id.tv_level_up);
        levelView.setText(getContext().getString(wealth ? R.string.level_up_wealth : R.string.level_up_charm, levelName));
        findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
    }
}
