/*
 * Shows a room's microphone seats in a RecyclerView and draws face and dragon bar animations over
 * them. Construction subscribes to chat room events, inflates the layout, and binds a CP or normal
 * seat adapter; 500 ms later it measures each visible seat and builds two overlay ImageView maps
 * keyed by seat position, one for faces and one for dragon bars, and publishes a map of gift
 * points to AvRoomDataManager. Chat room events and EventBus face events play animations through
 * faceAnima on those overlays, and speaking-queue updates load halo drawables onto seat items.
 * Async loads are tracked in a CompositeDisposable that release() disposes and sets to null.
 */
package com.dratavan.erban.avroom.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.RoomContainerBinding;
import com.dratavan.erban.avroom.adapter.BaseMicroAdapter;
import com.dratavan.erban.avroom.adapter.CpMicAdapter;
import com.dratavan.erban.avroom.adapter.MicroClickListener;
import com.dratavan.erban.avroom.adapter.MicroLongClickListener;
import com.dratavan.erban.avroom.adapter.NormalMicAdapter;
import com.dratavan.erban.avroom.helper.LuckyMicHelper;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.ui.effect.EffectDrawableLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.event.ReceiveFaceEvent;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p> 展示房间麦位item </p>
 */
public class MicroView extends RelativeLayout {

    private Context mContext;
    /**
     * Public, so other code can reach the seat list directly; every position lookup here reads its
     * current children.
     */
    public RecyclerView recyclerView;

    /**
     * Created in init with the RecyclerView and this container; bindAdapter redraws its overlays
     * after each rebuild and release() releases it.
     */
    public LuckyMicHelper luckMicHelper;

    /**
     * Overlay views for face animations, keyed by seat position; replaced wholesale by
     * setMicCenterPoint after each adapter bind or resetPoint.
     */
    private SparseArray<ImageView> faceImageViews;
    /**
     * Same layout as faceImageViews but a separate set of views, so a dragon bar and a face can
     * show on one seat at once.
     */
    private SparseArray<ImageView> dragonBarImageViews;
    /**
     * Size of the gift box (80 dp square) that the published seat points are centered for; it does
     * not size the face overlays, which use getFaceSize.
     */
    private int giftWidth;
    private int giftHeight;

    /**
     * Kept so an adapter bound later receives the listener; it may still be null when init binds
     * the first adapter.
     */
    private MicroClickListener onMicroItemClickListener;
    private MicroLongClickListener onLongMicroItemClickListener;
    private RoomContainerBinding mBinding;
    /**
     * Subtracted from the window y of each gift point in setMicCenterPoint.
     */
    private int statusBarHeight = 0;
    /**
     * Set to null by release(), after which new subscriptions are no longer tracked.
     */
    private CompositeDisposable compositeDisposable;

    public MicroView(Context context) {
        this(context, null);
    }

    public MicroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stores the listener for future bindAdapter calls and forwards it to the adapter already
     * attached, if it is a BaseMicroAdapter.
     */
    public void setOnMicroItemClickListener(MicroClickListener onMicroItemClickListener) {
        this.onMicroItemClickListener = onMicroItemClickListener;
        if (recyclerView != null && recyclerView.getAdapter() instanceof BaseMicroAdapter)
            ((BaseMicroAdapter) recyclerView.getAdapter()).setOnMicroItemClickListener(onMicroItemClickListener);
    }

    public void setOnLongMicroItemClickListener(MicroLongClickListener l) {
        this.onLongMicroItemClickListener = l;
        if (recyclerView != null && recyclerView.getAdapter() instanceof BaseMicroAdapter)
            ((BaseMicroAdapter) recyclerView.getAdapter()).setOnLongMicroItemClickListener(l);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is what lets onReceiveFace get ReceiveFaceEvent posts; it is undone in
        // onDetachedFromWindow so a detached view gets no events.
        EventBus.getDefault().register(this);
    }

    /**
     * Listens to chat room events on the main thread; on an error the stream is ended, so the
     * error handler calls subMsg again to open a new subscription.
     */
    private void subMsg() {
        Disposable subscribe = IMNetEaseManager.get().getChatRoomEventObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onReceiveRoomEvent(event), throwable -> subMsg());
        if (compositeDisposable != null) compositeDisposable.add(subscribe);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Dispatches chat room events by code; the three open codes differ only in flags: 45
     * auto-cancels, 46 is server-controlled and keeps the current position, 47 both auto-cancels
     * and is server-controlled.
     */
    private void onReceiveRoomEvent(RoomEvent event) {
        if (event == null || event.getEvent() == 0) {
            return;
        }
        switch (event.getEvent()) {
            case 45://开启龙珠
                onDragonBarOpen((FaceAttachment) event.getChatRoomMessage().getAttachment(), true, false, false);
                break;
            case 46:
                onDragonBarOpen((FaceAttachment) event.getChatRoomMessage().getAttachment(), false, true, true);
                break;
            case 47://开启龙珠
                onDragonBarOpen((FaceAttachment) event.getChatRoomMessage().getAttachment(), true, true, false);
                break;
            case 48://关闭龙珠
                onDragonBarCancel((FaceAttachment) event.getChatRoomMessage().getAttachment());
                break;
            case 13://麦上更新
                onSpeakQueueUpdate(event.getMicPositionList());
                break;
        }
    }

    /**
     * 取消龙珠表情
     */
    private void onDragonBarCancel(FaceAttachment attachment) {
        // Positions below -1 are dropped, so -1 is still accepted as a key into the overlay map.
        int micPosition = AvRoomDataManager.get().getMicPosition(attachment.getUid());
        if (micPosition < -1) {
            return;
        }
        // No overlay exists until setMicCenterPoint has run, so early events are ignored here.
        ImageView imageView = dragonBarImageViews.get(micPosition);
        if (imageView == null) return;
        imageView.setImageDrawable(null);
        imageView.clearAnimation();
    }

    /**
     * Ignores attachments with no receive infos; otherwise the dragon bar overlays are chosen by
     * passing isDragonBar true.
     */
    private void onDragonBarOpen(FaceAttachment attachment, boolean isAutoCancel, boolean isServerControl, boolean isRemainCurrentPosition) {
        List<FaceReceiveInfo> faceReceiveInfos = attachment.getFaceReceiveInfos();
        if (faceReceiveInfos == null || faceReceiveInfos.size() <= 0) {
            return;
        }
        faceAnima(faceReceiveInfos, true, isAutoCancel, isServerControl, isRemainCurrentPosition);
    }

    private int getFaceSize() {
        // Face overlays are 73 dp square, smaller than the 80 dp gift box.
        return UIUtil.dip2px(mContext, 73);
    }

    /**
     * Builds one overlay ImageView per visible seat and the shared point map. Each seat is
     * measured by its micro_layout child when present. Example at 3x density: seat at window x
     * 100, width 60, gift box 240 px gives point x 100 + 30 - 120 = 10; with the container at x 0
     * and a 219 px face, leftMargin = 100 - 0 + 30 - 109 = 21. The map is new on every call and
     * the views are added as children, so callers must remove the old views first.
     */
    public SparseArray<ImageView> setMicCenterPoint() {
        SparseArray<ImageView> imageViews = new SparseArray<>(8);
        SparseArray<Point> micPointMap = new SparseArray<>();
        final int childCount = recyclerView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = recyclerView.getChildAt(index);
            int position = getRealPosition(index);
            final int[] pos = new int[2];
            //将点放到mic表情框的中间
            {
                View findView = view.findViewById(R.id.micro_layout);
                if (findView != null) view = findView;
                view.getLocationInWindow(pos);
            }
            int x = pos[0] + view.getWidth() / 2 - giftWidth / 2;
            int y = pos[1] + view.getHeight() / 2 - giftHeight / 2 - statusBarHeight;

            final int faceSize = getFaceSize();

            // The map is fresh, so this only finds a view when two children map to the same
            // position; then one overlay is shared.
            ImageView imageView = imageViews.get(position);
            if (imageView == null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(faceSize, faceSize);
                // Re-read because pos may have come from the child view before findView replaced
                // it; both margins are relative to this container, not the window.
                view.getLocationInWindow(pos);
                int[] containerPos = new int[2];
                this.getLocationInWindow(containerPos);
                layoutParams.leftMargin = pos[0] - containerPos[0] + view.getWidth() / 2 - faceSize / 2;
                layoutParams.topMargin = pos[1] - containerPos[1] + view.getHeight() / 2 - faceSize / 2;
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(layoutParams);
                imageViews.put(position, imageView);
                addView(imageView);
            }

            micPointMap.put(position, new Point(x, y));
        }
        // Overwrites the shared point map on every call; bindAdapter and resetPoint call this
        // twice, and both calls write the same points.
        AvRoomDataManager.get().mMicPointMap = micPointMap;
        return imageViews;
    }

    public BaseMicroAdapter getAdapter() {
        // Throws ClassCastException if an adapter of another type was set directly on the
        // RecyclerView.
        return (BaseMicroAdapter) recyclerView.getAdapter();
    }

    private void init(Context context) {
        mContext = context;
        // Created before subMsg so its subscription is tracked.
        compositeDisposable = new CompositeDisposable();
        subMsg();
        inflate(context, R.layout.layout_micro_view, this);
        mBinding = DataBindingUtil.bind(findViewById(R.id.container));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Must follow the findViewById lookup, since the helper is given the RecyclerView.
        luckMicHelper = new LuckyMicHelper(recyclerView, this);

        // The room type at construction picks the adapter; it is not checked again here.
        if (AvRoomDataManager.get().isCpRoom()) {
            bindAdapter(new CpMicAdapter(mContext));
        } else {
            bindAdapter(new NormalMicAdapter(mContext));
        }
        giftWidth = UIUtil.dip2px(mContext, 80);
        giftHeight = UIUtil.dip2px(mContext, 80);

        // Assigned after bindAdapter, which is fine because bindAdapter reads these maps only in
        // its 500 ms delayed task.
        faceImageViews = new SparseArray<>(8);
        dragonBarImageViews = new SparseArray<>(8);
        mBinding.setRoomInfo(AvRoomDataManager.get().mCurrentRoomInfo);
        statusBarHeight = TitleBar.getStatusBarHeight();
    }

    /**
     * Does nothing when no current room is set; an empty description falls back to an edit prompt
     * for managers or a no-description text for others.
     */
    public void updateRoomInfo() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return;
        //房间基本信息相关
        mBinding.setRoomInfo(roomInfo);
        if (!TextUtils.isEmpty(roomInfo.getRoomDesc())) {
            // Invisible characters are replaced before display.
            mBinding.tvRoomDesc.setText(InvisibleCharUtil.replaceInvisible(roomInfo.getRoomDesc()));
        } else {
            if (AvRoomDataManager.get().isManager()) {
                mBinding.tvRoomDesc.setText(BasicConfig.INSTANCE.getAppContext().getString(R.string.room_manager_edit_desc));
            } else {
                mBinding.tvRoomDesc.setText(BasicConfig.INSTANCE.getAppContext().getString(R.string.room_no_desc));
            }
        }
        if (AvRoomDataManager.get().isManager()) {
            mBinding.ivEditDesc.setVisibility(View.VISIBLE);
        } else {
            mBinding.ivEditDesc.setVisibility(View.GONE);
        }
        mBinding.tvRoomTag.setText(roomInfo.getRoomTag());
    }

    /**
     * 麦序更新
     */
    public void onSpeakQueueUpdate(List<Integer> positionList) {
        // Only visible children are counted, so positions at or past that count are skipped.
        int itemCount = recyclerView.getChildCount();
        for (int curr = 0; curr < positionList.size(); curr++) {
            if (positionList.get(curr) < itemCount && positionList.get(curr) != -1) { //空麦序过滤
                // getWavePosition is an identity mapping, so the seat position is used directly as
                // the child index.
                View view = recyclerView.getChildAt(getWavePosition(positionList.get(curr))).findViewById(R.id.iv_halo);
                if (view != null) {
                    RoomQueueInfo info = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(positionList.get(curr));
                    if (info != null) {
                        // One-slot array lets the callback remove its own disposable, which is
                        // only known after subscribe returns; if the load finishes synchronously
                        // the slot is still null and nothing is removed.
                        final Disposable[] haloRef = new Disposable[1];
                        Disposable subscribe = EffectDrawableLoader.loadHaloDrawable(mContext, view.getWidth(), view.getHeight(),
                                NobleUtil.getColor(NobleUtil.getHaloViewColorByLocal("halo", info.mChatRoomMember)), view.getWidth() * 3 / 4)
                                .subscribe((drawable1, throwable) -> {
                                    if (compositeDisposable != null && haloRef[0] != null) compositeDisposable.delete(haloRef[0]);
                                    boolean isStop = true;
                                    Drawable currentDrawable;
                                    // A running halo is only replaced once it sits on its last
                                    // frame, so a new update does not cut an animation short; any
                                    // other background is replaced at once.
                                    if ((currentDrawable = view.getBackground()) != null && (view.getBackground() instanceof AnimationDrawable)) {
                                        AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
                                        isStop = animationDrawable.getCurrent() == animationDrawable.getFrame(animationDrawable.getNumberOfFrames() - 1);
                                    }
                                    if (isStop && drawable1 != null) {
                                        view.setBackground(drawable1);
                                        drawable1.start();
                                    }
                                });
                        haloRef[0] = subscribe;
                        // Skipped when the load already completed, so no finished disposable is
                        // added.
                        if (compositeDisposable != null && !subscribe.isDisposed()) compositeDisposable.add(subscribe);
                    }

                }
            }
        }
    }

    /**
     * 接收表情事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFace(ReceiveFaceEvent event) {
        List<FaceReceiveInfo> faceReceiveInfos = event.getFaceReceiveInfos();
        if (faceReceiveInfos != null && faceReceiveInfos.size() > 0) {
            // Faces use the face overlays and always auto-cancel, are server-controlled and keep
            // the current position.
            faceAnima(faceReceiveInfos, false, true, true, true);
        }
    }

    /**
     * Disposes every tracked load, then releases seat view holders, overlay images and the lucky
     * mic helper; after this, subMsg and load results are no longer added to any container.
     */
    public void release() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        for (int index = 0; index < recyclerView.getChildCount(); index++) {
            View view = recyclerView.getChildAt(index);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof BaseMicroAdapter.MicroViewHolder) {
                BaseMicroAdapter.MicroViewHolder viewHolder = (BaseMicroAdapter.MicroViewHolder) holder;
                viewHolder.release();
            }
        }
        // Reads entries by index, which matches keys only when seat positions start at 0 and are
        // contiguous.
        for (int index = 0; index < faceImageViews.size(); index++) {
            ImageView imageView = faceImageViews.get(index);
            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView.clearAnimation();
            }
        }
        for (int index = 0; index < dragonBarImageViews.size(); index++) {
            ImageView imageView = dragonBarImageViews.get(index);
            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView.clearAnimation();
            }
        }
        luckMicHelper.release();
    }

    /**
     * 在麦位上播放龙珠或表情动画
     */
    private void faceAnima(List<FaceReceiveInfo> faceReceiveInfos, final boolean isDragonBar,
                           final boolean isAutoCancel,
                           boolean isServerControl, boolean isRemainCurrentPosition) {
        for (FaceReceiveInfo faceReceiveInfo : faceReceiveInfos) {
            int micPosition = AvRoomDataManager.get().getMicPosition(faceReceiveInfo.getUid());
            if (micPosition < -1) {
                continue;
            }

            final ImageView imageView;
            if (isDragonBar) {
                imageView = dragonBarImageViews.get(micPosition);
            } else {
                imageView = faceImageViews.get(micPosition);
            }
            if (imageView == null) continue;

            // The drawable is sized to the overlay's current size, so overlays must be laid out
            // first.
            Disposable subscribe = EffectDrawableLoader.loadFaceDrawable(faceReceiveInfo, mContext, imageView.getWidth(), imageView.getHeight(), isAutoCancel, isServerControl, isRemainCurrentPosition)
                    .subscribe((drawable, throwable) -> {
                        if (drawable != null) {
                            Drawable currentDrawable = imageView.getDrawable();
                            // A running animation is stopped before swapping, so two animations
                            // never play on one view.
                            if (currentDrawable instanceof AnimationDrawable) {
                                AnimationDrawable animationDrawable = (AnimationDrawable) currentDrawable;
                                animationDrawable.stop();
                                imageView.clearAnimation();
                            }
                            imageView.setImageDrawable(drawable);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            // One-shot, so the animation stops on its final frame instead of
                            // looping.
                            drawable.setOneShot(true);
                            drawable.start();
                        }
                    });
            // Added without removal on completion, so these disposables stay until release().
            if (compositeDisposable != null) compositeDisposable.add(subscribe);
        }
    }

    /**
     * 延迟重建麦位上的表情和龙珠视图
     */
    public void resetPoint() {
        // The 500 ms delay gives the seats time to lay out before they are measured.
        recyclerView.postDelayed(() -> {
            removeFaceAndDragonView(faceImageViews);
            removeFaceAndDragonView(dragonBarImageViews);
            faceImageViews = setMicCenterPoint();
            // A second call produces a separate set of views, so faces and dragon bars do not
            // share overlays.
            dragonBarImageViews = setMicCenterPoint();
        }, 500);
    }

    /**
     * Clears and detaches each overlay; null maps are allowed so this is safe before the maps
     * exist.
     */
    private void removeFaceAndDragonView(SparseArray<ImageView> imageViews) {
        if (imageViews == null) return;
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(imageViews.keyAt(i));
            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView.clearAnimation();
                // Only views still owned by this container are removed.
                if (this == imageView.getParent()) {
                    removeView(imageView);
                }
            }
        }
    }

    /**
     * Attaches the adapter and replays the stored listeners, then after 500 ms rebuilds both
     * overlay maps and the lucky mic overlays against the new layout.
     */
    public void bindAdapter(BaseMicroAdapter adapter) {
        adapter.attachTo(recyclerView);
        adapter.setOnMicroItemClickListener(onMicroItemClickListener);
        adapter.setOnLongMicroItemClickListener(onLongMicroItemClickListener);
        recyclerView.postDelayed(() -> {
            removeFaceAndDragonView(faceImageViews);
            removeFaceAndDragonView(dragonBarImageViews);
            faceImageViews = setMicCenterPoint();
            dragonBarImageViews = setMicCenterPoint();
            // Checked because init calls bindAdapter, though the helper is created just before.
            if (luckMicHelper != null) {
                luckMicHelper.clearOverlays();
                luckMicHelper.placeOverlays();
            }
        }, 500);
    }

    /**
     * Only clears the image; the overlay view stays in place for the next animation.
     */
    public void removeDragonBar(int position) {
        ImageView imageView = dragonBarImageViews.get(position);
        if (imageView == null) return;
        imageView.setImageDrawable(null);
        imageView.clearAnimation();
    }

    /**
     * recycleview的position映射到麦的position
     */
    private int getRealPosition(int cursor) {
        // Identity mapping: child index equals seat position.
        return cursor;
    }

    /**
     * 麦位映射到recycleview的position
     */
    private int getWavePosition(int position) {
        // Identity mapping: seat position equals child index.
        return position;
    }
}
