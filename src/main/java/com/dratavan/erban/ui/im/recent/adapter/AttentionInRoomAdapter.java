/*
 * Binds a list of attention items that mixes three row kinds. Each item's getItemType picks one of
 * the three layouts registered in the constructor. convert hands every row to bindItemByType,
 * which registers a child click target for that row's layout. Only type 2 rows also get data
 * bound, with the payload read as an AttentionInfo for a nickname and an avatar. Handling of those
 * clicks is left to whoever listens for child clicks on the adapter.
 */
package com.dratavan.erban.ui.im.recent.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.imageloader.AvatarLoader;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;
import com.dratavan.xchat_android_core.user.bean.AttentionItem;

import java.util.ArrayList;

public class AttentionInRoomAdapter extends BaseMultiItemQuickAdapter<AttentionItem, BaseViewHolder> {

    public AttentionInRoomAdapter() {
        // Starts from an empty list, so rows are supplied later through the base adapter's data
        // methods.
        super(new ArrayList<AttentionItem>());

        addItemType(1, R.layout.item_play_together);
        addItemType(2, R.layout.item_attention_in_room);
        addItemType(3, R.layout.item_attention_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionItem item) {
        bindItemByType(helper, item);
    }

    protected void bindItemByType(BaseViewHolder helper, AttentionItem item) {
        if (item == null) {
            return;
        }

        switch (item.getItemType()) {
            case 1:
                helper.addOnClickListener(R.id.ll_play_together);
                break;

            case 2:
                helper.addOnClickListener(R.id.ll_attention_in_room);
                bindAttentionInfo(helper, item);
                break;

            case 3:
                helper.addOnClickListener(R.id.cl_attention_more);
                break;
        }
    }

    private void bindAttentionInfo(BaseViewHolder helper, AttentionItem item) {
        try {
            // A payload that is not an AttentionInfo throws on the cast and is caught below,
            // leaving the name and avatar views as the row last showed them.
            AttentionInfo data = (AttentionInfo) item.getData();
            if (data != null) {
                helper.setText(R.id.tv_name_attention_in_room, data.nick);

                CircleImageView view = helper.getView(R.id.civ_attention_in_room);
                AvatarLoader.loadAvatar(view, data.avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
