/*
 * Presents a two-choice dialog whose layout and binding come from BaseBindingDialog, and routes
 * each choice to an ActionListener. Both click handlers close the dialog before calling back, and
 * a null listener turns either tap into a plain dismissal.
 */
package com.dratavan.erban.home.dialog;

import android.content.Context;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.RoomActionBinding;
import com.dratavan.erban.treasure_box.widget.keydialog.BaseBindingDialog;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

@ContentLayout(layout = R.layout.dialog_create_action)
public class ActionDialog extends BaseBindingDialog<RoomActionBinding> {

    private ActionListener listener;

    public ActionDialog(Context context, ActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void bindListeners() {
        // The room text maps to onFirstAction and the action text maps to onSecondAction.
        binding.tvRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (listener != null) {
                    listener.onFirstAction();
                }
            }
        });
        binding.tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (listener != null) {
                    listener.onSecondAction();
                }
            }
        });
    }

    /**
     * Both callbacks run after the dialog has already been dismissed, so an implementation can
     * open another screen without closing this one first.
     */
    public interface ActionListener {

        void onFirstAction();

        void onSecondAction();
    }
}
