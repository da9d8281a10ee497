package com.dratavan.erban.ui.widget.noble;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;

/**
 * The popup of a gift sent somewhere in the app (who gave what to whom). Each level of gift has
 * its own form; every form closes itself after the time it gives, so the room's queue of gifts
 * moves on.
 */
public abstract class GiftPopupDialog extends BaseDialog {
    protected final AllServiceGiftProtocol.DataBean dataBean;
    private View content;
    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public GiftPopupDialog(Context context, AllServiceGiftProtocol.DataBean dataBean) {
        super(context, R.style.ErbanUserInfoDialog);
        this.dataBean = dataBean;
    }

    /**
     * The form's view, showing dataBean.
     */
    protected abstract View createContent(LayoutInflater inflater);

    /**
     * How long the form stays, in milliseconds.
     */
    protected abstract long getShowMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = createContent(LayoutInflater.from(getContext()));
        setContentView(content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        content.removeCallbacks(close);
        content.postDelayed(close, getShowMillis());
    }

    @Override
    protected void onStop() {
        content.removeCallbacks(close);
        super.onStop();
    }
}
