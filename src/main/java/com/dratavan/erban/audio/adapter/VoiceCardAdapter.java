package com.dratavan.erban.audio.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.audio.bean.VoiceCardInfo;

import java.util.List;

/**
 * The stack of cards to read aloud on the recording screen. Item 0 is the top card; the list is
 * the caller's, so cards it adds show after notifyDataSetChanged.
 */
public class VoiceCardAdapter extends RecyclerView.Adapter<VoiceCardAdapter.CardHolder> {

    private final List<VoiceCardInfo> cardInfos;
    private OnCardClickListener onCardClickListener;

    public VoiceCardAdapter(List<VoiceCardInfo> cardInfos) {
        this.cardInfos = cardInfos;
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_card, parent, false);
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (onCardClickListener != null) {
                onCardClickListener.onCardClick(holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cardInfos.size();
    }

    /**
     * Drops the card at the given position; positions outside the list are ignored. The whole
     * stack is laid out again so the cards beneath move up.
     */
    public void removeCard(int index) {
        if (index < 0 || index >= cardInfos.size()) {
            return;
        }
        cardInfos.remove(index);
        notifyDataSetChanged();
    }

    /**
     * The card on top of the stack, or null when the stack is empty.
     */
    public VoiceCardInfo getTopCard() {
        return cardInfos.isEmpty() ? null : cardInfos.get(0);
    }

    public interface OnCardClickListener {
        void onCardClick(CardHolder cardHolder);
    }

    public static class CardHolder extends RecyclerView.ViewHolder {
        CardHolder(View itemView) {
            super(itemView);
        }
    }
}
