// Stand-in for the NetEase IM UIKit: shows an image message's picture full screen; a tap closes it.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class WatchMessagePictureActivity extends Activity {
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, WatchMessagePictureActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);

        IMMessage message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        if (message == null || !(message.getAttachment() instanceof ImageAttachment)) {
            return;
        }
        // The local file first, then the thumbnail, then the remote picture.
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        String source = attachment.getPath();
        if (TextUtils.isEmpty(source)) {
            source = attachment.getThumbPath();
        }
        if (TextUtils.isEmpty(source)) {
            // Only a path or URL already set on the attachment is shown, and no download is
            // started, while the UIKit viewer fetches the missing picture through the message
            // service.
            source = attachment.getUrl();
        }
        if (!TextUtils.isEmpty(source)) {
            GlideApp.with(this).load(source).into(imageView);
        }
    }
}
