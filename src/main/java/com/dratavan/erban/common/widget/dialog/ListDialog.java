/*
 * Builds the whole bottom sheet in code inside the constructor, so nothing needs to happen after
 * construction except show(). A vertical white panel gets fixed-height rows made by row(), with
 * 1px separators from divider(), and sizes come from dp(). The panel goes into a full-width,
 * transparent window anchored to the bottom. Item rows close the dialog and run the item's
 * listener; the cancel row only closes it.
 */
package com.dratavan.erban.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.ActionSheetItem;

import java.util.List;

/**
 * A list of choices at the bottom of the screen: an optional title, one row per
 * {@link ActionSheetItem} and, when a cancel text is given, a cancel row that only closes it.
 * Picking a row closes the list (unless the item says otherwise) and then runs the item's action.
 */
public class ListDialog extends Dialog {

    /**
     * The cancelable flag covers both the back key and a touch outside the panel.
     */
    public ListDialog(Context context, String title, List<ActionSheetItem> items, String cancelText,
                      boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(context.getResources().getColor(R.color.white));
        // With no title there is no header row, so the first item row is also the first child and
        // gets no divider above it.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = row(title, R.color.color_999999);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            panel.addView(titleView);
        }
        if (items != null) {
            for (final ActionSheetItem item : items) {
                TextView itemView = row(item.getText(), R.color.color_333333);
                // A text color of 0 keeps the default resource color; any other value is used as a
                // color int, not as a resource id.
                if (item.getTextColor() != 0) {
                    itemView.setTextColor(item.getTextColor());
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener runs. An item whose
                        // isDismiss is false leaves the list open after its action.
                        if (item.isDismiss()) {
                            dismiss();
                        }
                        if (item.getListener() != null) {
                            item.getListener().onClick();
                        }
                    }
                });
                // Dividers go only between rows. For example, a title and two items give: title,
                // divider, item, divider, item.
                if (panel.getChildCount() > 0) {
                    panel.addView(divider());
                }
                panel.addView(itemView);
            }
        }
        // Only null leaves out the cancel row; an empty string still adds a blank, tappable row.
        if (cancelText != null) {
            TextView cancelView = row(cancelText, R.color.color_333333);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // A divider is reused as the 8dp grey gap above cancel: its 1px height from divider()
            // is raised in place before it is added.
            View gap = divider();
            gap.getLayoutParams().height = dp(8);
            panel.addView(gap);
            panel.addView(cancelView);
        }

        // The window feature has to be requested before setContentView, or the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(panel);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background means only the white panel shows, with no default
            // dialog frame around it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView row(CharSequence text, int colorRes) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(getContext().getResources().getColor(colorRes));
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return view;
    }

    private View divider() {
        View view = new View(getContext());
        view.setBackgroundColor(0xFFEEEEEE);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    /**
     * Converts dp to pixels for the current density, and the cast truncates. For example, 50dp at
     * density 2.0 gives 100px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
