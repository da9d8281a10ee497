/*
 * Explanation dialog built by BaseBindingDialog from dialog_room_shows, whose only wired control
 * is a close button that dismisses it. CreateRoomDialog opens it on top of itself, so closing it
 * returns to that dialog.
 */
package com.dratavan.erban.home.dialog;

import android.content.Context;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.DialogRoomShowsBinding;
import com.dratavan.erban.treasure_box.widget.keydialog.BaseBindingDialog;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

@ContentLayout(layout = R.layout.dialog_room_shows)
public class RoomShowsDialog extends BaseBindingDialog<DialogRoomShowsBinding> {

    public RoomShowsDialog(Context context) {
        super(context);
    }

    @Override
    protected void bindListeners() {
        binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
