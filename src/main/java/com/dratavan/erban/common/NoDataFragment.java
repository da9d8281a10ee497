package com.dratavan.erban.common;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * A status page (no data, an error, loading) from a layout with an optional icon
 * (R.id.no_data_icon) and a text (R.id.no_data_text). A tap on the page goes to the load
 * listener and the action given to newInstance.
 */
public class NoDataFragment extends Fragment {

    private static final String KEY_LAYOUT = "layout";
    private static final String KEY_ICON = "icon";
    private static final String KEY_TIPS = "tips";

    private View.OnClickListener loadListener;
    private Runnable action;

    public static NoDataFragment newInstance(@LayoutRes int layout, @DrawableRes int icon, CharSequence tips) {
        NoDataFragment fragment = new NoDataFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_LAYOUT, layout);
        arguments.putInt(KEY_ICON, icon);
        arguments.putCharSequence(KEY_TIPS, tips);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * As the three-argument form; a tap on the page also runs the action (not kept when the page
     * is recreated).
     */
    public static NoDataFragment newInstance(@LayoutRes int layout, @DrawableRes int icon, CharSequence tips,
                                             Runnable action) {
        NoDataFragment fragment = newInstance(layout, icon, tips);
        fragment.action = action;
        return fragment;
    }

    public void setLoadListener(View.OnClickListener loadListener) {
        this.loadListener = loadListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View view = inflater.inflate(arguments.getInt(KEY_LAYOUT), container, false);
        ImageView icon = view.findViewById(R.id.no_data_icon);
        if (icon != null) {
            int iconRes = arguments.getInt(KEY_ICON);
            icon.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
            }
        }
        TextView tips = view.findViewById(R.id.no_data_text);
        if (tips != null) {
            tips.setText(arguments.getCharSequence(KEY_TIPS));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadListener != null) {
                    loadListener.onClick(v);
                }
                if (action != null) {
                    action.run();
                }
            }
        });
        return view;
    }
}
