/*
 * Shows one zoomable photo described by a PagerOption and reports taps back to the host activity.
 * newInstance stores the option in the arguments, and onViewCreated reads it back, sizes a Glide
 * request to the screen width and to the option's layout height or the screen height, and loads it
 * into an ImageViewTouch. onAttach requires the host to implement OnFragmentOptionListener; taps
 * and long presses pass the option's position to it until onDetach clears it. resetZoom lets the
 * owner restore the image's initial scale.
 */
package com.dratavan.erban.community.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_library.utils.LogUtil2;
import com.zhihu.matisse.internal.entity.CustomItem;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class BigPhotoFragment extends Fragment {
    private PagerOption option;
    /**
     * Set in onAttach and cleared in onDetach, so taps after detach are ignored.
     */
    private OnFragmentOptionListener listener;

    public static BigPhotoFragment newInstance(PagerOption option) {
        Bundle args = new Bundle();
        args.putSerializable("args_option", option);
        BigPhotoFragment fragment = new BigPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_big_photo_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing argument, activity or option leaves the view blank, with no listeners and no
        // image.
        if (getArguments() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        option = (PagerOption) getArguments().getSerializable("args_option");
        if (option == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        ImageViewTouch imageView = view.findViewById(R.id.image_view);
        //设置单击事件
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setSingleTapListener(() -> {
            if (listener != null) {
                listener.onClick(option.getPosition());
            }
        });
        imageView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onLongClick(option.getPosition());
            }
            // Returning false leaves the long press unconsumed, so other handling of it still
            // runs.
            return false;
        });
        //加载图片
        int width = UIUtil.getScreenWidth(activity);
        int height = 0;
        /**
         * 屏幕高度
         */
        int screenHeight = UIUtil.getScreenHeight(activity);
        LogUtil2.log("屏幕高度:" + screenHeight);
        int agrsHeight = option.getLayoutHeight();
        LogUtil2.log("argsHeight=" + agrsHeight);
        // A positive layout height wins; zero or less falls back to the screen height, e.g. 0 on a
        // 1080x1920 screen requests 1080x1920.
        if (agrsHeight > 0) {
            height = agrsHeight;
        } else {
            height = screenHeight;
        }
        CustomItem customItem = option.getCustomItem();
        LogUtil2.log("path:" + customItem.getPath());
        String showPath = customItem.getPath();
        // Only network items that are images get a width-sized URL; others load from their raw
        // path.
        if (customItem.isNetImage() && customItem.isImage()) {
            showPath = AvatarLoader.resizeUrl(customItem.getPath(), width);
        }
        // override with fitCenter keeps the aspect ratio within width by height; default_cover
        // shows while loading and on error.
        GlideApp.with(imageView.getContext())
                .load(showPath)
                .error(R.drawable.default_cover)
                .placeholder(R.drawable.default_cover)
                .apply(new RequestOptions().override(width, height).fitCenter()).into(imageView);

    }

    /**
     * 重置图片缩放
     */
    public void resetZoom() {
        // Does nothing when no view exists; otherwise drops any pinch zoom or pan.
        if (getView() != null) {
            ImageViewTouch imageView = getView().findViewById(R.id.image_view);
            imageView.resetMatrix();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking here makes a wrong host fail at attach time instead of losing tap events.
        if (context instanceof OnFragmentOptionListener) {
            listener = (OnFragmentOptionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentOptionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
