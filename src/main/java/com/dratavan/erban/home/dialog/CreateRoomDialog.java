/*
 * Asks which kind of room to create and sends the choice to a CreateRoomListener through a binding
 * supplied by BaseBindingDialog. The two choice buttons dismiss first and then call back, skipping
 * the call when no listener was given. The explain button leaves this dialog open and shows a
 * RoomShowsDialog on top of it.
 */
package com.dratavan.erban.home.dialog;

import android.content.Context;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.CpExplainBinding;
import com.dratavan.erban.treasure_box.widget.keydialog.BaseBindingDialog;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

@ContentLayout(layout = R.layout.dialog_create_room)
public class CreateRoomDialog extends BaseBindingDialog<CpExplainBinding> {

    private CreateRoomListener listener;

    public CreateRoomDialog(Context context, CreateRoomListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void bindListeners() {
        binding.tvCp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (listener != null) {
                    listener.onCpRoom();
                }
            }
        });
        binding.tvNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (listener != null) {
                    listener.onNormalRoom();
                }
            }
        });
        // Unlike the two choice buttons, this one does not dismiss, so closing the explanation
        // returns the user to this dialog.
        binding.tvExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RoomShowsDialog(getContext()).showDialog();
            }
        });

    }

    public interface CreateRoomListener {

        void onCpRoom();

        void onNormalRoom();
    }
}
