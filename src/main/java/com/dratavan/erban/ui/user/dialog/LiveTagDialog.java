/*
 * Dialog that lets the user pick one of their live tags and then use it or delete it. init shows
 * the tags in a horizontal list, pre-selects the first tag with hasUse equal to 1, and updates
 * selectedLiveId on each tap. onClick sends that id to UserModel.useOrDelete, with 1 for delete
 * after a confirmation and 2 for use. On success it refreshes the current user's info and shows a
 * toast; on failure it shows a failure toast.
 */
package com.dratavan.erban.ui.user.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.databinding.DialogLiveTagBinding;
import com.dratavan.erban.databinding.LiveSkillSelectBinding;
import com.dratavan.erban.treasure_box.widget.keydialog.BaseBindingDialog;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.LiveTagInfo;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import java.util.List;

@ContentLayout(layout = R.layout.dialog_live_tag)
public class LiveTagDialog extends BaseBindingDialog<DialogLiveTagBinding> implements View.OnClickListener{
    private final List<LiveTagInfo.LiveSkillVoListBean> liveTags;
    /**
     * Stays 0 until init finds a tag in use or a row is tapped, and this is the value both buttons
     * send.
     */
    private       long            selectedLiveId;

    public LiveTagDialog(Context context, List<LiveTagInfo.LiveSkillVoListBean> list) {
        super(context);
        this.liveTags = list;
    }

    @Override
    protected void init() {
        // Routes clicks on the layout's buttons to onClick below.
        binding.setClickListener(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // 21 is the data-binding variable id of the item layout
        LiveTagAdapter liveTagAdapter = new LiveTagAdapter(R.layout.item_live_tag_dialog, 21);
        liveTagAdapter.setOnItemClickListener((adapter, view, position) -> {
            LiveTagInfo.LiveSkillVoListBean tagBean = (LiveTagInfo.LiveSkillVoListBean) liveTagAdapter.getItem(position);
            selectedLiveId = tagBean.getLiveId();
            // The whole list is refreshed so both the old and the new selected row rebind their
            // check icon.
            liveTagAdapter.setSelectedPosition(position);
            liveTagAdapter.notifyDataSetChanged();
        });
        // Only the first tag with hasUse equal to 1 is pre-selected; if none matches,
        // selectedPosition stays -1.
        for (int i = 0; i < liveTags.size(); i++) {
            LiveTagInfo.LiveSkillVoListBean ls = liveTags.get(i);
            if (ls.getHasUse() == 1) {
                selectedLiveId = ls.getLiveId();
                liveTagAdapter.setSelectedPosition(i);
                break;
            }
        }
        // The selection is set before the data arrives so the first binding already shows the
        // check icon.
        binding.recyclerView.setAdapter(liveTagAdapter);
        liveTagAdapter.setNewData(liveTags);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // This dialog closes before the confirmation opens, and the context must be a
                // BaseActivity for the cast to succeed.
                dismissDialog();
                ((BaseActivity) context).getDialogManager().showOkCancelDialog("删除的标签需重新认证", true, new CommonDialog.DialogListener() {

                    @Override
                    public void onOk() {
                        UserModel.get().useOrDelete(selectedLiveId, 1).subscribe(aBasicInfoBoolean -> {
                            // The refresh result is ignored because its subscription has no
                            // handlers.
                            UserModel.get().updateCurrentUserInfo().subscribe();
                            ToastUtils.show("删除成功");
                        }, throwable -> ToastUtils.show("删除失败"));
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {
                        DialogHelper.release(this);
                    }
                });
                break;
            case R.id.tv_used:
                // Use needs no confirmation, unlike delete. The dialog closes only after the call
                // succeeds, so it stays open on failure.
                UserModel.get().useOrDelete(selectedLiveId, 2).subscribe(aBasicInfoBoolean -> {
                    UserModel.get().updateCurrentUserInfo().subscribe();
                    ToastUtils.show("使用成功");
                    dismissDialog();
                }, throwable -> ToastUtils.show("使用失败"));
                break;
        }
    }

    /**
     * Marks one row as selected by its adapter position; selectedPosition is -1 until it is set.
     */
    private static class LiveTagAdapter extends BaseAdapter {
        private int selectedPosition = -1;

        public LiveTagAdapter(int layoutResId, int brId) {
            super(layoutResId, brId);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        protected void convert(BindingViewHolder helper, Object item) {
            bindTag(helper, (LiveTagInfo.LiveSkillVoListBean) item);
        }

        protected void bindTag(BindingViewHolder holder, LiveTagInfo.LiveSkillVoListBean item) {
            // The base binding runs first. The check icon is then shown only on the row whose
            // adapter position equals selectedPosition and set to GONE on every other row.
            super.convert(holder, item);
            // The item layout's binding must be a LiveSkillSelectBinding or the cast fails.
            LiveSkillSelectBinding liveSkillSelectBinding = (LiveSkillSelectBinding) holder.getBinding();
            if (selectedPosition == holder.getAdapterPosition()) {
                liveSkillSelectBinding.selectIcon.setVisibility(View.VISIBLE);
            } else {
                liveSkillSelectBinding.selectIcon.setVisibility(View.GONE);
            }
        }

    }
}
