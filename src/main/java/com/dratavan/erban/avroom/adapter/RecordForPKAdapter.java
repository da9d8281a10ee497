/*
 * Binds each PKRecordInfo to an item_record_for_pk row. The row's only text is the pk_record_id
 * string filled in with the record's PK id.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.room.pk.bean.PKRecordInfo;

import java.util.List;

/**
 * PK记录的列表: a row for each past PK of the room, showing its PK id.
 */
public class RecordForPKAdapter extends BaseQuickAdapter<PKRecordInfo, BaseViewHolder> {

    public RecordForPKAdapter(Context context, List<PKRecordInfo> data) {
        super(R.layout.item_record_for_pk, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PKRecordInfo item) {
        // A null PK id is formatted as an empty string rather than passed to getString.
        helper.setText(R.id.tv_pk_id, mContext.getString(R.string.pk_record_id, item.getPkId() == null ? "" : item.getPkId()));
    }
}
