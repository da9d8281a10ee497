package com.dratavan.erban.bills.activities;

import android.app.DatePickerDialog;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Base of the bill lists: a pull-to-refresh list (R.id.refresh_layout / R.id.recycler_view) of
 * the day chosen in R.id.tv_bill_date, loaded page by page from currentPage 1. Subclasses set up
 * their adapter in initRecycler and load a page in loadData; a failed first page shows the
 * network error page, whose tap loads again.
 */
public abstract class BillBaseActivity<T extends ViewDataBinding> extends BaseBindingActivity<T> {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected BaseQuickAdapter<BillItemEntity, BaseViewHolder> adapter;
    protected List<BillItemEntity> billItems = new ArrayList<>();
    protected int currentPage = 1;
    /**
     * The day whose bills are listed (any millisecond of it); today until another day is picked.
     */
    protected long queryTime = System.currentTimeMillis();
    private TextView dateView;

    @Override
    protected void init() {
        initViews();
        initRecycler();
    }

    protected void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(() -> {
            currentPage = 1;
            loadData();
        });
        dateView = findViewById(R.id.tv_bill_date);
        showQueryDate();
        dateView.setOnClickListener(v -> pickDate());
    }

    protected void initRecycler() {
    }

    /**
     * Loads the page currentPage of the day queryTime.
     */
    protected abstract void loadData();

    /**
     * A failed first page shows the network error page; a failed later page stays on the page
     * before and says why.
     */
    protected void onGetDataError(String error) {
        refreshLayout.setRefreshing(false);
        if (currentPage == 1) {
            showNetworkErr();
        } else {
            currentPage--;
            if (recyclerView.getAdapter() instanceof BaseQuickAdapter) {
                ((BaseQuickAdapter) recyclerView.getAdapter()).loadMoreFail();
            }
            toast(error);
        }
    }

    @Override
    public void onReloadDate() {
        super.onReloadDate();
        currentPage = 1;
        showLoading();
        loadData();
    }

    private void pickDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(queryTime);
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, dayOfMonth);
            queryTime = picked.getTimeInMillis();
            showQueryDate();
            currentPage = 1;
            showLoading();
            loadData();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showQueryDate() {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(queryTime);
        dateView.setText(getString(R.string.bill_query_date, day));
    }
}
