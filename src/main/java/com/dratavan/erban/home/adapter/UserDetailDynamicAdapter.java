/*
 * Shows a user's posts as a list with two row types. Type 0 uses the publish-entry layout and gets
 * no binding. Type 1 is a post with an image grid, date and time labels, review state, text,
 * location, and like and comment counts. Tapping the text opens the post detail screen, and the
 * more button is reported to the adapter's child-click listener.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.community.dynamic.view.DynamicDetailActivity;
import com.dratavan.erban.community.widget.ExpandableTextView;
import com.dratavan.erban.community.widget.GridImageWidget;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.utils.TimeFormatter;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.community.bean.UserDynamicItem;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;

/**
 * 我的动态的adapter
 */
public class UserDetailDynamicAdapter extends BaseMultiItemQuickAdapter<UserDynamicItem, BaseViewHolder> {
    /**
     * 展开收起数组
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    private SparseIntArray typeCounts = new SparseIntArray(2);
    /**
     * 图片的宽
     */
    private final int imageWidth;
    /**
     * Screen width minus 64dp, handed to the image grid as its width.
     */
    private final int textWidth ;
    /**
     * 九宫格间隙
     */
    private final int gridSpacing;
    /**
     * Tighter 7.5dp grid spacing, used when the post's text view is hidden.
     */
    private final int compactGridSpacing;

    @Override
    protected void convert(BaseViewHolder helper, UserDynamicItem item) {
        bindDynamicItem(helper, item);
    }

    public UserDetailDynamicAdapter(Context context) {
        super(null);
        addItemType(0, R.layout.item_publish_dynamic);
        addItemType(1, R.layout.item_userdetail_dynamic);

        // 68% of screen width: on a 1080px screen, 1080*68/100 gives 734 after integer division.
        imageWidth = (UIUtil.getScreenWidth(context.getApplicationContext()) * 68) / 100;
        textWidth =UIUtil.getScreenWidth(context.getApplicationContext()) -UIUtil.dip2px(context.getApplicationContext(),64);
        gridSpacing = UIUtil.dip2px(context.getApplicationContext(), 12);
        compactGridSpacing = UIUtil.dip2px(context.getApplicationContext(), 7.5);
    }

    protected void bindDynamicItem(BaseViewHolder holder, UserDynamicItem item) {
        if (item.getItemType() != 0) {
            bindDynamicContent(holder, item);
        }
    }

    private void bindDynamicContent(BaseViewHolder holder, UserDynamicItem item) {

        WorldDynamicBean dynamicData = item.getData();
        // True when the post has no text and is not flagged as a first post. Such rows hide the
        // text view and use the tighter grid spacing.
        boolean isPureText = TextUtils.isEmpty(dynamicData.getContent()) && !dynamicData.isFirstDynamic();

        GridImageWidget image = holder.getView(R.id.widget_image);
        image.setDividerDp(10);
        image.setRvWidth(textWidth);

        image.bindDynamic(dynamicData, isPureText ? compactGridSpacing : gridSpacing);

        String lastDate = TimeFormatter.formatYear(dynamicData.getPublishTime());
        // An empty year string hides the date label; the text is set either way.
        if (TextUtils.isEmpty(lastDate)) {
            holder.setVisible(R.id.tv_date, false);
        } else {
            holder.setVisible(R.id.tv_date, true);
        }
        holder.setText(R.id.tv_date, lastDate);

        holder.setText(R.id.tv_times,TimeFormatter.formatHourMinute(dynamicData.getPublishTime()));
        holder.setText(R.id.tv_time,TimeFormatter.formatMonthDay(dynamicData.getPublishTime()));


        ExpandableTextView expandableTextView = holder.getView(R.id.etv_content);

        TextView status = holder.getView(R.id.status);

        //自己时动态的审核状态
        if(AuthModel.get().getCurrentUid() == dynamicData.getUid()){
            if(dynamicData.getStatus()==1){
                status.setVisibility(View.GONE);
            }else{
                status.setVisibility(View.VISIBLE);
                status.setText(dynamicData.getStatus()==0?"审核中":"审核未通过");
            }
        }else{
            status.setVisibility(View.GONE);
        }


        expandableTextView.setEventType(2);
        if (isPureText){
            expandableTextView.setVisibility(View.GONE);
        }else {
            expandableTextView.setVisibility(View.VISIBLE);
            expandableTextView.setText(dynamicData.getContent());
        }

        // setGone with false hides the location label when both city and area are empty. Otherwise
        // it shows "city.area", or just the city when the area is empty; for example, city A and
        // area B give "A.B".
        if(TextUtils.isEmpty(item.getData().getCity())&&TextUtils.isEmpty(item.getData().getArea())){

            holder.setGone(R.id.location_city,false);
        }else{
            holder.setGone(R.id.location_city,true);
        }
        holder.setText(R.id.location_city,TextUtils.isEmpty(item.getData().getArea())?item.getData().getCity():item.getData().getCity()+"."+item.getData().getArea());



        holder.setText(R.id.tv_like_count, dynamicData.getLikeCount()+"");
        holder.setText(R.id.tv_comment_count, dynamicData.getCommentCount()+"");

        // The adapter position is read when the tap happens, so it reflects any moves since
        // binding.
        View.OnClickListener onClickListener = v ->
                DynamicDetailActivity.start(mContext, dynamicData.getDynamicId() ,dynamicData.getWorldId(),holder.getAdapterPosition(), false, 0x06);


        expandableTextView.contentView.setOnClickListener(onClickListener);

        holder.addOnClickListener(R.id.iv_more);

    }
}
