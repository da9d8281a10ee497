/*
 * Shows one mini-world notice: the originator's avatar, nick with an icon, time and
 * presenter-formatted content, or a no-data view when there is nothing to show. setNotice stores
 * the notice and calls initiate to render it. initiate draws only after onFindViews has bound the
 * views, so a notice set earlier is kept and drawn on the next initiate call. onDestroyView clears
 * viewsFound before unbinding, so a later setNotice stores the notice without touching the
 * released views.
 */
package com.dratavan.erban.miniworld.fragment;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dratavan.erban.Navigator;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.miniworld.presenter.MiniWorldNoticePresenter;
import com.dratavan.erban.miniworld.view.MiniWorldNoticeView;
import com.dratavan.erban.miniworld.viewmodel.MiniWorldNoticeInfo;
import com.dratavan.erban.ui.imageloader.ImageLoadUtils;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;

@CreatePresenter(MiniWorldNoticePresenter.class)
public class MiniWorldNoticeFrg extends BaseMvpFragment<MiniWorldNoticeView, MiniWorldNoticePresenter> implements MiniWorldNoticeView {

    @BindView(R.id.layout_world_notice)
    ScrollView layoutWorldNotice;
    @BindView(R.id.iv_world_notice_originator_avatar)
    CircleImageView ivWorldNoticeOriginatorAvatar;
    @BindView(R.id.tv_world_notice_originator_nick)
    TextView tvWorldNoticeOriginatorNick;
    @BindView(R.id.tv_world_notice_time)
    TextView tvWorldNoticeTime;
    @BindView(R.id.tv_world_notice_content)
    TextView tvWorldNoticeContent;
    @BindView(R.id.layout_world_notice_no_data)
    TextView layoutWorldNoticeNoData;

    private Unbinder unbinder;
    private MiniWorldNoticeInfo notice;
    /**
     * True only between binding in onFindViews and onDestroyView. initiate checks it because the
     * bound fields are null outside that window.
     */
    private boolean viewsFound = false;

    public static MiniWorldNoticeFrg newInstance() {
        return new MiniWorldNoticeFrg();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.frg_mini_world_notice;
    }

    @Override
    public void onFindViews() {
        unbinder = ButterKnife.bind(this, mView);
        viewsFound = true;
    }

    @Override
    public void onSetListener() {
        // 把事件监听放到initiate里
    }

    @Override
    public void initiate() {
        if (!viewsFound) {
            return;
        }

        // A null notice and a notice with empty content both hide the scroll view and show the
        // no-data view.
        if (notice != null) {
            if (!TextUtils.isEmpty(notice.getNoticeContent())) {
                layoutWorldNotice.setVisibility(View.VISIBLE);
                layoutWorldNoticeNoData.setVisibility(View.GONE);
                ImageLoadUtils.loadAvatar(
                        mContext, notice.getOriginatorAvatar(), ivWorldNoticeOriginatorAvatar, R.drawable.default_avatar);
                tvWorldNoticeOriginatorNick.setText(notice.getOriginatorNick());
                Drawable nobleIcon = ContextCompat.getDrawable(mContext, notice.getNickIconRes());
                // The icon sits to the right of the nick at its intrinsic size.
                tvWorldNoticeOriginatorNick.setCompoundDrawablesWithIntrinsicBounds(null, null, nobleIcon, null);
                tvWorldNoticeTime.setText(notice.getNoticeTime());
                tvWorldNoticeContent.setText(getMvpPresenter().parseNoticeContent(mContext, notice.getNoticeContent()));

                // A uid of 0 clears the avatar's click listener, so a listener left from an
                // earlier notice does not stay active. Any other uid makes a tap on the avatar
                // open that user's page.
                if (notice.getOriginatorUid() != 0) {
                    ivWorldNoticeOriginatorAvatar.setOnClickListener(v -> {
                        Navigator.openUserPage(mContext, notice.getOriginatorUid());
                    });
                } else {
                    ivWorldNoticeOriginatorAvatar.setOnClickListener(null);
                }
            } else {
                layoutWorldNotice.setVisibility(View.GONE);
                layoutWorldNoticeNoData.setVisibility(View.VISIBLE);
            }
        } else {
            layoutWorldNotice.setVisibility(View.GONE);
            layoutWorldNoticeNoData.setVisibility(View.VISIBLE);
        }
    }

    public void setNotice(MiniWorldNoticeInfo notice) {
        this.notice = notice;
        initiate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewsFound = false;

        // unbinder is null if onFindViews never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
