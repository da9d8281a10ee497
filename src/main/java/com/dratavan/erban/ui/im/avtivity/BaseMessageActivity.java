/*
 * Base screen for a chat session. Subclasses supply the layout, view setup and message fragment.
 * onCreate reads the peer account and an optional serializable SessionCustomization from the
 * intent, and adds the customization's buttons to the toolbar. Back presses and activity results
 * go to the fragment first, and results also go to the customization. Helpers set up the toolbar
 * and replace fragments in their own container.
 */
package com.dratavan.erban.ui.im.avtivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;

import java.util.List;

/**
 * 启动聊天界面的基类Activity
 */

public abstract class BaseMessageActivity extends BaseActivity {
    /**
     * Set from the "account" extra in parseIntent and passed to custom toolbar buttons when they
     * are clicked.
     */
    protected String account; // 聊天对象帐号

    private SessionCustomization customization; // 定制化消息配置

    /**
     * Held so back presses and activity results can be forwarded to it.
     */
    private MessageFragment messageFragment;

    private Toolbar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews runs before parseIntent, so a toolbar set there via setToolBar
        // can receive the custom buttons. Without it, addCustomButtons returns early. The fragment
        // is created last, once account is known.
        setContentView(getLayoutId());
        initViews();
        parseIntent();
        messageFragment = (MessageFragment) switchContent(createMessageFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume back. The activity handles it only when
        // the fragment is null or returns false.
        if (messageFragment == null || !messageFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment first, then to the customization.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data); // 定制化消息
        }
    }

    private void parseIntent() {
        account = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        if (customization != null) {
            addCustomButtons(this, customization.buttons);
        }
    }

    private void addCustomButtons(final Activity activity, List<SessionCustomization.OptionsButton> buttons) {
        // Nothing is added for a null or empty list, or when no toolbar has been set yet.
        if (buttons == null || buttons.size() == 0) {
            return;
        }

        Toolbar toolBar = getToolBar();
        if (toolBar == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(activity);
        // Inflated with a null parent, so each child's layout params are given in addView.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.nim_action_bar_custom_view, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (SessionCustomization.OptionsButton button : buttons) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(button.iconId);
            imageView.setBackgroundResource(R.drawable.nim_nim_action_bar_button_selector);
            // Each icon gets 10 dp of padding on the left and right, converted to pixels.
            imageView.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // account is read at click time, so the handler sees the field's value at that
                    // moment.
                    button.onClick(BaseMessageActivity.this, v, BaseMessageActivity.this.account);
                }
            });
            layout.addView(imageView, layoutParams);
        }

        Toolbar.LayoutParams toolbarParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The button row sits at the right end of the toolbar, centred vertically.
        toolBar.addView(layout, toolbarParams);
    }

    @Override
    protected boolean isValid() {
        // Valid only while the activity is neither finishing nor destroyed.
        return !isFinishing() && !isDestroyed();
    }

    public TFragment switchContent(TFragment fragment) {
        return switchFragment(fragment, false);
    }

    /**
     * 切换Fragment
     */
    protected TFragment switchFragment(TFragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int containerId = fragment.getContainerId();
        // The fragment chooses its own container id. Whatever was in that container is replaced.
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        try {
            // commitAllowingStateLoss lets a commit after onSaveInstanceState go ahead instead of
            // throwing. Any other exception is swallowed, and the fragment is still returned.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        return fragment;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract MessageFragment createMessageFragment();

    public void setToolBar(int toolBarId, ToolBarOptions options) {
        toolBar = (Toolbar) findViewById(toolBarId);
        // titleString is applied after titleId, so it wins when both are set.
        if (options.titleId != 0) {
            toolBar.setTitle(options.titleId);
        }
        if (!TextUtils.isEmpty(options.titleString)) {
            toolBar.setTitle(options.titleString);
        }
        if (options.logoId != 0) {
            toolBar.setLogo(options.logoId);
        }

        setSupportActionBar(toolBar);
        if (options.isNeedNavigate) {
            toolBar.setNavigationIcon(options.navigateId);
            toolBar.setContentInsetStartWithNavigation(0);
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The navigation icon goes through onBackPressed, so the message fragment can
                    // intercept it.
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Simpler overload: always sets the title and logo, and adds no navigation icon.
     */
    public void setToolBar(int toolBarId, int titleId, int logoId) {
        toolBar = (Toolbar) findViewById(toolBarId);
        toolBar.setTitle(titleId);
        toolBar.setLogo(logoId);
        setSupportActionBar(toolBar);
    }

    public Toolbar getToolBar() {
        return toolBar;
    }

    public void setSubTitle(String subTitle) {
        // Does nothing if no toolbar has been set yet.
        if (toolBar != null) {
            toolBar.setSubtitle(subTitle);
        }
    }
}
