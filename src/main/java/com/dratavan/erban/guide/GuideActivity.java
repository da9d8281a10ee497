/*
 * Shows a one-time introduction pager with three pages. Each page stacks a top, a center and a
 * bottom image, taken from three parallel drawable arrays at the page index. Tapping the bottom
 * image on the last page closes the activity.
 */
package com.dratavan.erban.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;

public class GuideActivity extends BaseActivity {
    public static final String KEY_FIRST_GUIDE = "key_first_guide";
    private final int[] topImages = {R.drawable.ic_guide_top_1, R.drawable.ic_guide_top_2, R.drawable.ic_guide_top_3};
    private final int[] centerImages = {R.drawable.ic_guide_center_1, R.drawable.ic_guide_center_2, R.drawable.ic_guide_center_3};
    private final int[] bottomImages = {R.drawable.ic_guide_bottom_1, R.drawable.ic_guide_bottom_2, R.drawable.ic_guide_bottom_3};
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Launches only on the first call. The flag defaults to true when unset and is written as
     * false before the activity starts, so later calls do nothing even if the user leaves the
     * guide early.
     */
    public static void start(Context context) {
        Boolean first = (Boolean) SharedPreferenceUtils.get(KEY_FIRST_GUIDE, true);
        if (first != null && first) {
            SharedPreferenceUtils.put(KEY_FIRST_GUIDE, false);
            context.startActivity(new Intent(context, GuideActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        // The adapter indexes all three arrays by position and counts pages from topImages alone,
        // so unequal lengths would run past an array. In that case no adapter is set and the pager
        // stays empty.
        if (topImages.length != centerImages.length)
            return;
        if (topImages.length != bottomImages.length)
            return;

        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns the page view itself, so matching is by identity.
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = View.inflate(GuideActivity.this, R.layout.pager_guide, null);
                ImageView topImage = view.findViewById(R.id.iv_top);
                ImageView centerImage = view.findViewById(R.id.iv_center);
                ImageView bottomImage = view.findViewById(R.id.iv_bottom);
                topImage.setImageResource(topImages[position]);
                centerImage.setImageResource(centerImages[position]);
                bottomImage.setImageResource(bottomImages[position]);
                // setOnClickListener makes the view clickable, so the setClickable call after it
                // is what turns clicking off again on the earlier pages.
                bottomImage.setOnClickListener(v -> finish());
                // only the last page's bottom image closes the guide
                bottomImage.setClickable(position == bottomImages.length - 1);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // A removed page is not kept; if it is shown again, instantiateItem inflates a new
                // view.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return topImages.length;
            }
        };
        viewPager.setAdapter(adapter);
    }
}
