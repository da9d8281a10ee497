/*
 * Shows a list of worlds to choose from, with one item_worlds_choose row per MiniWorldChooseInfo,
 * and starts with no data. Each row shows a name, description and icon. The row container is
 * registered as a child click target, so the owner's item-child listener decides what a tap does.
 */
package com.dratavan.erban.community.publish.view;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.xchat_android_core.community.bean.MiniWorldChooseInfo;

public class WorldChooseAdapter extends BaseQuickAdapter<MiniWorldChooseInfo, BaseViewHolder> {


    public WorldChooseAdapter() {
        super(R.layout.item_worlds_choose, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MiniWorldChooseInfo s) {
        bindWorldItem(baseViewHolder, s);
    }

    protected void bindWorldItem(BaseViewHolder holder, MiniWorldChooseInfo bean) {
        // A null item leaves the row unbound, so a recycled row keeps whatever it showed before.
        if (bean == null)
            return;

        holder.setText(R.id.tv_world_name, bean.getWorldName() + "")
                .setText(R.id.tv_world_desc, bean.getDescription() + "");

        AvatarLoader.loadImage((ImageView) holder.getView(R.id.rriv_world), bean.getIcon());
        holder.addOnClickListener(R.id.cl_container);
    }

}
