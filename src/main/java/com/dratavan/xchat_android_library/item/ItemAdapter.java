/*
 * Keeps one flat list of items and uses each item's layout id as its view type, so
 * onCreateViewHolder can inflate the right layout straight from the type before the item is bound
 * into it. Whether setItems and clearItems redraw depends on notifyOnChange; when it is false, the
 * caller must notify the adapter.
 */
package com.dratavan.xchat_android_library.item;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows {@link GiftListItem}s, each with its own data-binding layout, where the item is set as the
 * binding variable {@code variableId}. A tap on an entry goes to the click listener.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(GiftListItem item);
    }

    private final int variableId;
    private final boolean notifyOnChange;
    /**
     * setItems copies the given list into this one, so later changes to the caller's list do not
     * show here. getItems returns this live list, and changes made through it need a notify call.
     */
    private final List<GiftListItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * @param notifyOnChange whether setItems and clearItems redraw the list themselves
     */
    public ItemAdapter(int variableId, boolean notifyOnChange) {
        this.variableId = variableId;
        this.notifyOnChange = notifyOnChange;
    }

    public List<GiftListItem> getItems() {
        return items;
    }

    public void setItems(List<? extends GiftListItem> newItems) {
        items.clear();
        // A null list is treated as empty.
        if (newItems != null) {
            items.addAll(newItems);
        }
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        items.clear();
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Items that name the same layout id share recycled view holders, so that layout must suit
        // each of them.
        return items.get(position).getLayoutId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final GiftListItem item = items.get(position);
        holder.binding.setVariable(variableId, item);
        // Applies the new item now rather than on the next frame, so a recycled row does not
        // briefly show its previous item.
        holder.binding.executePendingBindings();
        // Set on every bind so the click captures this row's current item. onItemClickListener is
        // read at tap time, so a listener set later still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
