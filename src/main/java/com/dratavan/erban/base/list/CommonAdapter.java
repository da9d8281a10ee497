/*
 * Keeps the list it is given, not a copy (or a new empty list for null), so the adapter shows
 * whatever the caller puts in that list once notified. onCreateViewHolder inflates the single
 * layout and attaches the click handler; onBindViewHolder passes the item and position to the
 * three-argument convert, which by default ignores the position.
 */
package com.dratavan.erban.base.list;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list whose rows all come from one layout; subclasses fill a row
 * in convert. A click on a row reaches the {@link OnItemClickListener}.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final int layoutRes;
    private final List<T> data;
    private OnItemClickListener<T, BaseViewHolder> onItemClickListener;

    public CommonAdapter(@LayoutRes int layoutRes, List<T> data) {
        this.layoutRes = layoutRes;
        // With null the adapter still works, reporting 0 rows.
        this.data = data != null ? data : new ArrayList<T>();
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    /**
     * Fills the row at position; by default as {@link #convert(BaseViewHolder, Object)}.
     */
    protected void convert(BaseViewHolder helper, T item, int position) {
        // Override this form when the row depends on its position.
        convert(helper, item);
    }

    public T getItem(int position) {
        // A position out of range gives null instead of throwing; with 3 items, position 5 returns
        // null.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener<T, BaseViewHolder> listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        // Attached once per holder, not on each bind; it reads the position at click time, so a
        // recycled holder reports its current row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or not laid out yet, so the click is
                // dropped; the listener is also read at click time, so setting it later still
                // works.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder, getItem(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        convert(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
