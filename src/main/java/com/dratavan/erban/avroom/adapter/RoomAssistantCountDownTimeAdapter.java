package com.dratavan.erban.avroom.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;

import java.util.List;

/**
 * The countdown times of the room helper, each a count of seconds as a decimal string. Whole
 * minutes show as minutes ("300" as "5分钟"), the rest as seconds ("45" as "45秒"); the delete icon
 * is a child click for the screen.
 */
public class RoomAssistantCountDownTimeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public RoomAssistantCountDownTimeAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_count_down_time, formatTime(item))
                .addOnClickListener(R.id.iv_time_delete);
    }

    private static String formatTime(String seconds) {
        int time;
        try {
            time = Integer.parseInt(seconds.trim());
        } catch (NumberFormatException e) {
            return seconds;
        }
        if (time >= 60 && time % 60 == 0) {
            return time / 60 + "分钟";
        }
        return time + "秒";
    }
}
