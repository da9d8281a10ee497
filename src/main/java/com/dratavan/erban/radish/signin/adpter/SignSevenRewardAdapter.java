/*
 * Lists sign-in streak rewards in a RecyclerView, one card per entry, each showing the reward
 * amount, a day label and whether it was received. Cards are recycled between positions, so each
 * bind resets the check mark, the alpha and the background image before applying the entry's own
 * values.
 */
package com.dratavan.erban.radish.signin.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.radish.signin.bean.SignSevenRewardList;

import java.util.List;

public class SignSevenRewardAdapter extends RecyclerView.Adapter<SignSevenRewardAdapter.SignSevenViewHolder>{

    private Context context;

    private List<SignSevenRewardList> rewards;

    public SignSevenRewardAdapter(Context context, List<SignSevenRewardList> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public SignSevenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(SignSevenViewHolder holder, int position) {
        bindItem(holder, position);
    }


    public SignSevenViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sign_img,parent,false);
        return new SignSevenViewHolder(view);
    }

    public void bindItem(SignSevenViewHolder holder, int position) {
        // With a null or empty list getItemCount is 0, so this guard matters only if bindItem is
        // called directly.
        if (rewards != null && rewards.size() >0){
            // Position 2 shows its amount as a count of days instead of using the reward_num
            // format. Every other position uses the format string.
            if (position!=2){
                holder.tipsText.setText( context.getString(R.string.reward_num, rewards.get(position).getRewardNum()));
            }else{
                holder.tipsText.setText(rewards.get(position).getRewardNum()+"天");
            }

            // An isReceive of 0 means not yet received and shows the card at full opacity. Any
            // other value shows the check mark and halves the alpha.
            if (rewards.get(position).getIsReceive() == 0){
                holder.selectImage.setVisibility(View.GONE);
                holder.rootLayout.setAlpha(1);
            }else {
                holder.selectImage.setVisibility(View.VISIBLE);
                holder.rootLayout.setAlpha(0.5f);
            }

            // The background captured in the view holder is restored first, so a recycled card
            // that showed the day-3 head image loses it. Only signDays 3 replaces it again.
            holder.bgImage.setImageDrawable(holder.defaultBg);
            // Day labels exist only for signDays 1 to 4. Any other value leaves dayText as the
            // layout or a previous binding set it.
            switch (rewards.get(position).getSignDays()){
                case 1:
                    holder.dayText.setText("第一天");
                    break;

                case 2:
                    holder.dayText.setText("第二天");
                    break;

                case 3:
                    holder.dayText.setText("第三天");
                    holder.bgImage.setImageResource(R.mipmap.icon_sign_head);
                    break;

                case 4:
                    holder.dayText.setText("第四天");
                    break;

                 default:
                     break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return rewards != null? rewards.size():0;
    }

    class SignSevenViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout rootLayout;

        private TextView dayText;

        private TextView tipsText;

        private ImageView bgImage;

        private ImageView selectImage ;

        /**
         * Drawable the layout gave img_bg at inflation, kept so bindItem can restore it.
         */
        private Drawable defaultBg;

        private SignSevenViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.rl_item);
            dayText = (TextView) itemView.findViewById(R.id.tv_day);
            tipsText = (TextView)itemView.findViewById(R.id.tv_tips);
            bgImage = (ImageView)itemView.findViewById(R.id.img_bg);
            defaultBg = bgImage.getDrawable();
            selectImage = (ImageView)itemView.findViewById(R.id.img_select);
        }
    }
}
