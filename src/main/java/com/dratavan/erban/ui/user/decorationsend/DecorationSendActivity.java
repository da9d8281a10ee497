/*
 * Screen for giving a car or headwear to a friend. start puts the chosen decoration into the
 * intent as a Serializable. onCreate shows its picture and name and opens SelectFriendActivity for
 * a result. onActivityResult passes the picked uid and nick to a DecorationDialogHelper purchase
 * dialog, and the helper's callbacks close this screen once either kind of gift is sent. If no
 * friend is picked the screen stays open, and the select button can reopen the picker.
 */
package com.dratavan.erban.ui.user.decorationsend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.decoration.dialog.DecorationDialogHelper;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.decoration.bean.BaseDecoration;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_library.utils.IdConverter;

/**
 * 赠送座驾或头饰给好友：先在选择好友页挑一个人（关注、粉丝），再在购买弹窗里确认并选支付方式
 * （类型 4 送座驾，3 送头饰）；送成功后关闭，余额不足时弹窗引导充值。
 */
public class DecorationSendActivity extends BaseActivity {
    private static final String EXTRA_DECORATION = "decoration";
    /**
     * Matched in onActivityResult so that results for other requests are ignored.
     */
    private static final int REQUEST_SELECT_FRIEND = 200;

    private BaseDecoration decoration;

    public static void start(Context context, CarInfo carInfo) {
        startWith(context, carInfo);
    }

    public static void start(Context context, HeadWearInfo headWearInfo) {
        startWith(context, headWearInfo);
    }

    /**
     * Both typed start methods meet here, so onCreate reads a single BaseDecoration extra.
     */
    private static void startWith(Context context, BaseDecoration decoration) {
        Intent intent = new Intent(context, DecorationSendActivity.class);
        intent.putExtra(EXTRA_DECORATION, decoration);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_send);
        initTitleBar(getString(R.string.user_chat_decoration_send_title));
        // Without a decoration there is nothing to show or send, so the screen closes at once.
        decoration = (BaseDecoration) getIntent().getSerializableExtra(EXTRA_DECORATION);
        if (decoration == null) {
            finish();
            return;
        }
        ImageView ivDecoration = findViewById(R.id.iv_decoration);
        // Anything that is not a CarInfo is cast to HeadWearInfo, so only these two types may be
        // passed in.
        String pic = decoration instanceof CarInfo ? ((CarInfo) decoration).getPic() : ((HeadWearInfo) decoration).getPic();
        ImageLoader.loadImage(this, pic, ivDecoration);
        ((TextView) findViewById(R.id.tv_decoration_name)).setText(decoration.getName());
        findViewById(R.id.tv_select_friend).setOnClickListener(v -> selectFriend());
        // The picker opens by itself only on first creation; after the activity is recreated, a
        // saved state is present and the picker is not opened a second time.
        if (savedInstanceState == null) {
            selectFriend();
        }
    }

    private void selectFriend() {
        Intent intent = new Intent(this, SelectFriendActivity.class);
        // key_type 4 is the mode this screen asks the picker for.
        intent.putExtra("key_type", 4);
        startActivityForResult(intent, REQUEST_SELECT_FRIEND);
    }

    /**
     * The picker answers with the friend's uid, and his nick under EXTRA_TARGET_NAME.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one without data leaves the screen as it is, so the user can pick
        // again.
        if (requestCode != REQUEST_SELECT_FRIEND || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        long targetUid = IdConverter.toLong(data.getStringExtra(SelectFriendActivity.EXTRA_TARGET_UID));
        // A missing or unparsable uid converts to a non-positive value and is ignored.
        if (targetUid <= 0) {
            return;
        }
        DecorationDialogHelper.Options options = new DecorationDialogHelper.OptionsBuilder()
                .setDecoration(decoration)
                .setType(decoration instanceof CarInfo ? 4 : 3)
                .setTargetUid(targetUid)
                .setNick(data.getStringExtra(SelectFriendActivity.EXTRA_TARGET_NAME))
                .build();
        DecorationDialogHelper helper = new DecorationDialogHelper(this, getDialogManager(), options);
        // Both callbacks finish the screen, so it closes after either a car or a headwear is sent.
        helper.setCallback(new DecorationDialogHelper.Callback() {
            @Override
            public void onHeadwearSent() {
                finish();
            }

            @Override
            public void onCarSent() {
                finish();
            }
        });
        // Confirmation and payment happen inside the helper's dialog; this screen only waits for
        // its callbacks.
        helper.show();
    }
}
