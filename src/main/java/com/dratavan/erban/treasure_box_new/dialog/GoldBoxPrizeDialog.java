/*
 * A full-screen dialog that requests the box prize data once, when it is created, and shows a
 * merged list in a three-column grid. The box's own list is chosen by comparing boxType with
 * GoldBoxActivityNew.box1 and box2, and the common list is appended after it. A failed request
 * shows its message as a toast and leaves the grid empty.
 */
package com.dratavan.erban.treasure_box_new.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dratavan.box.bean.PrizeBoxData;
import com.dratavan.box.model.PrizeApiClient;
import com.dratavan.erban.R;
import com.dratavan.erban.treasure_box_new.GoldBoxActivityNew;
import com.dratavan.erban.treasure_box_new.adapter.BoxPrizeAdapter;
import com.dratavan.treasure_box.bean.PrizeInfo;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The prizes a gold box can give: box 1 its own prizes and the common ones, box 2 likewise, box 3
 * the common ones only.
 */
public class GoldBoxPrizeDialog extends Dialog {

    private final int boxType;
    private BoxPrizeAdapter adapter;

    public GoldBoxPrizeDialog(@NonNull Context context, int boxType) {
        super(context, R.style.FullScreenDialog);
        this.boxType = boxType;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gold_box_prize);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new BoxPrizeAdapter();
        recyclerView.setAdapter(adapter);
        PrizeApiClient.getInstance().getBoxPrizes().subscribe(result -> {
            PrizeBoxData data = result.getData();
            // With no data, the adapter keeps its empty starting content.
            if (data == null) {
                return;
            }
            List<PrizeInfo> prizes = new ArrayList<>();
            // A null list of the box's own prizes is skipped, so box 1 with no prizesOne shows
            // only the common prizes. Any box type other than box1 or box2 adds nothing here.
            if (boxType == GoldBoxActivityNew.box1 && data.prizesOne != null) {
                prizes.addAll(data.prizesOne);
            } else if (boxType == GoldBoxActivityNew.box2 && data.prizesTwo != null) {
                prizes.addAll(data.prizesTwo);
            }
            if (data.prizesCommon != null) {
                prizes.addAll(data.prizesCommon);
            }
            // The whole list is replaced. For example, 3 of the box's own prizes and 6 common ones
            // give 9 cells, which fill three rows of the grid.
            adapter.setNewData(prizes);
        }, throwable -> ToastUtils.show(throwable.getMessage()));
    }
}
