/*
 * Builds the input dialog entirely in code and sends the trimmed text to one RoomNameInputListener
 * callback, which the type chooses. The type also sets the title and the input limits. The views
 * are built in onCreate, so the type and default text must be set by the constructor before the
 * dialog is first shown. Listeners can be set at any time before a tap, because the click handlers
 * read the fields only when they run. The cancel button tells both listeners; a back press goes
 * through cancel() and tells only the input listener.
 */
package com.dratavan.erban.avroom.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.xchat_android_library.utils.ToastUtils;

/**
 * A one-line input for a room: type 0 the room name, 1 the room password, 3 a group chat's new
 * name, 4 the name of a room to open. An empty input is not accepted.
 */
public class RoomInputDialog extends Dialog {

    /**
     * Picks the title, the input limits and the callback; any value other than 1, 3 or 4, such as
     * 2, is handled like 0.
     */
    private final int type;
    /**
     * Null or empty leaves the field blank.
     */
    private final String defaultText;
    private RoomNameInputListener inputListener;
    private RoomActionListener actionListener;

    public RoomInputDialog(Context context, int type, String defaultText) {
        super(context);
        this.type = type;
        this.defaultText = defaultText;
    }

    public void setOnInputListener(RoomNameInputListener listener) {
        this.inputListener = listener;
    }

    /**
     * Sets the same field as setOnInputListener, so whichever of the two is called last wins.
     */
    public void setRoomNameInputListener(RoomNameInputListener listener) {
        this.inputListener = listener;
    }

    /**
     * Only the cancel button calls this listener, and only after onCancel.
     */
    public void setRoomActionListener(RoomActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below; titleView takes the place of the system title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // Sixteen dp in pixels; at density 3 this is 48 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        titleView.setText(title());
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView);

        EditText editText = new EditText(context);
        editText.setSingleLine();
        // Type 1 takes up to 8 digits, masked; every other type takes up to 15 characters of any
        // kind.
        if (type == 1) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }
        // The filters are already set, so a longer default text is cut to the limit. The cursor is
        // then moved to the end.
        if (!TextUtils.isEmpty(defaultText)) {
            editText.setText(defaultText);
            editText.setSelection(editText.getText().length());
        }
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView cancelView = button(context, "取消");
        TextView okView = button(context, "确定");
        buttons.addView(cancelView);
        buttons.addView(okView);
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            // Sizes the dialog to four fifths of the screen width, for example 1080 px gives 864
            // px. This runs after setContentView.
            getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // dismiss() does not go through cancel(), so onCancel is called once here, not twice.
        cancelView.setOnClickListener(v -> {
            if (inputListener != null) {
                inputListener.onCancel();
            }
            if (actionListener != null) {
                actionListener.onAction();
            }
            dismiss();
        });
        okView.setOnClickListener(v -> {
            // Input is trimmed first, so "  " counts as empty: a toast shows and the dialog stays
            // open. Input " ab " is sent as "ab".
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show(type == 1 ? "请输入密码" : "请输入名称");
                return;
            }
            dispatch(text);
            dismiss();
        });
    }

    /**
     * Reached by a back press or other cancellation, not by the buttons; actionListener is not
     * told.
     */
    @Override
    public void cancel() {
        if (inputListener != null) {
            inputListener.onCancel();
        }
        super.cancel();
    }

    private String title() {
        switch (type) {
            case 1:
                return "设置房间密码";
            case 3:
                return "修改群聊名称";
            case 4:
                return "给房间起个名字";
            default:
                return "修改房间名称";
        }
    }

    private void dispatch(String text) {
        // With no listener the text is dropped, but the OK handler still dismisses the dialog.
        if (inputListener == null) {
            return;
        }
        switch (type) {
            case 1:
                inputListener.onInputPwd(text);
                break;
            case 3:
                inputListener.onRenameRoom(text);
                break;
            case 4:
                inputListener.onCreateRoomName(text);
                break;
            default:
                inputListener.onInputName(text);
                break;
        }
    }

    /**
     * Builds a plain text button with 12 dp of padding on each side.
     */
    private static TextView button(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#FF7DBD"));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * What was entered; only the method of the dialog's type is called. Each does nothing unless
     * overridden.
     */
    public abstract static class RoomNameInputListener {
        public void onInputName(String name) {
        }

        public void onInputPwd(String pwd) {
        }

        public void onRenameRoom(String name) {
        }

        public void onCreateRoomName(String name) {
        }

        /**
         * The dialog was closed without input.
         */
        public void onCancel() {
        }
    }

    /**
     * The dialog was left through its cancel button.
     */
    public interface RoomActionListener {
        void onAction();
    }
}
