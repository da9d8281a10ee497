/*
 * Plays a lucky-mic draw over a mic grid. Room events carrying a LuckMicInfo are queued, and each
 * draw flashes an image overlay across the mic seats every 400 ms until the target seat has lit up
 * seven times or the sequence runs out. placeOverlays lays one ImageView over each visible child
 * of the RecyclerView, keyed by child index, and the draw uses mic ids directly as those keys.
 * pendingPositions and pendingInfos are parallel queues whose heads describe the running draw.
 * animating allows one draw at a time, and finishing a draw pops both heads and starts the next.
 * Room-helper chat messages announce the start of a draw and, on the third hit, its result.
 */
package com.dratavan.erban.avroom.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.im.custom.bean.RoomHelperAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.room.bean.LuckMicInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.utils.ListUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LuckyMicHelper {

    private RecyclerView micList;

    private RelativeLayout container;

    private Disposable eventDisposable;

    /**
     * Scratch list reused by getMicIds; each call clears and refills it.
     */
    private List<Integer> micIds = new ArrayList<>();

    private Context context;
    /**
     * Holds the running draw's subscription; it is cleared when a new draw starts and on release.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    //最大队列
    private volatile List<Integer> pendingPositions = new ArrayList<>();
    /**
     * Kept in step with pendingPositions: enqueue adds to both and finishDraw removes both heads,
     * so index 0 of each belongs to the same draw. At most 20 draws are held.
     */
    private volatile List<LuckMicInfo> pendingInfos = new ArrayList<>();

    /**
     * One overlay per mic-list child, keyed by child index 0 to n-1, which lets the loops treat
     * size() as the key range.
     */
    private SparseArray<ImageView> overlayViews = new SparseArray<>(8);

    /**
     * True from startAnimation until finishDraw; while it is set, playNext calls leave further
     * draws waiting in the queue.
     */
    private boolean animating = false;

    /**
     * Counts how many times the running draw has highlighted its target seat; a count of 3 sends
     * the result message and 7 ends the draw.
     */
    public int luckyTimes = 0;

    public LuckyMicHelper(RecyclerView list, RelativeLayout container) {
        this.micList = list;
        this.container = container;
        if (this.container != null) {
            context = this.container.getContext();
        }

        // Listening starts at construction. A draw that runs before placeOverlays has run shows no
        // overlays, but it still counts hits, sends its messages and drains the queue.
        subscribeEvents();

        pendingPositions.clear();
        pendingInfos.clear();
    }

    @SuppressLint("CheckResult")
    private void subscribeEvents() {
        eventDisposable = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RoomEvent>() {
                    @Override
                    public void accept(RoomEvent roomEvent) throws Exception {
                        onRoomEvent(roomEvent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error in the event stream resubscribes, which replaces
                        // eventDisposable with the new subscription.
                        subscribeEvents();
                    }
                });
    }

    private void onRoomEvent(RoomEvent roomEvent) {
        // Events with code 0 are ignored, and only code 70 queues a draw; enqueue then drops a
        // null LuckMicInfo.
        if (roomEvent == null || roomEvent.getEvent() == 0) {
            return;
        }
        if (roomEvent.getEvent() == 70) {
            enqueue(roomEvent.getLuckMicInfo());
        }
    }

    /**
     * Rebuilds the overlays from the children as they are currently laid out, so children that
     * have not been laid out give zero offsets. It also empties the pending queues through
     * clearOverlays.
     */
    public void placeOverlays() {
        clearOverlays();
        overlayViews.clear();
        int childCount = micList.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = micList.getChildAt(i);
            int position = keyOf(i);
            int size = getOverlaySize(childView.getWidth());

            ImageView avatarView = overlayViews.get(position);
            if (avatarView != null) continue;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);


            int[] itemLocation = new int[2];
            childView.getLocationInWindow(itemLocation);


            int[] rootLocation = new int[2];
            container.getLocationInWindow(rootLocation);

            // Centers the overlay on the child in the container's coordinates. For example, a
            // child at window x 100 that is 80 wide, a container at x 20 and a size of 60 give
            // centerX 120 and leftMargin 90. The top margin is found the same way from y and
            // height.
            int centerX = itemLocation[0] - rootLocation[0] + childView.getWidth() / 2;
            params.leftMargin = centerX - size / 2;
            params.topMargin = itemLocation[1] - rootLocation[1] + childView.getHeight() / 2 - size / 2;

            avatarView = new ImageView(context);
            avatarView.setLayoutParams(params);
            overlayViews.put(position, avatarView);
            if (container != null)
                container.addView(avatarView);
        }
    }

    /**
     * Detaches and blanks every overlay but leaves overlayViews filled, since placeOverlays clears
     * the map itself. It also discards every queued draw, including the one that is playing.
     */
    public void clearOverlays() {
        if (container == null) return;

        for (int i = 0; i < overlayViews.size(); i++) {

            int key = overlayViews.keyAt(i);
            ImageView imageView = overlayViews.get(key);
            if (imageView == null) continue;
            imageView.setImageDrawable(null);
            imageView.clearAnimation();


            if (container == imageView.getParent()) {
                container.removeView(imageView);
            }
        }
        if (pendingPositions != null) pendingPositions.clear();
        if (pendingInfos != null) pendingInfos.clear();
    }

    /**
     * Takes the mic ids of the head draw and sorts them ascending, so repeatMicIds can stop at the
     * first id above the target. The result is empty when nothing is queued.
     */
    public List<Integer> getMicIds() {
        micIds.clear();
        if (pendingInfos != null && pendingInfos.size() > 0) {
            micIds.addAll(pendingInfos.get(0).getMicMemberInfos());
        }
        Collections.sort(micIds);
        return micIds;
    }

    public void enqueue(LuckMicInfo luckMicInfo) {
        // Queues at most 20 draws and drops the rest; a negative lucky position is stored as 0.
        if (luckMicInfo != null && pendingPositions.size() < 20) {
            pendingPositions.add(Math.max(luckMicInfo.getLuckPosition(), 0));
            pendingInfos.add(luckMicInfo);
            // A start is tried on each enqueue, and startAnimation ignores it while a draw is
            // running.
            playNext();
        }
    }

    public void playNext() {
        if (pendingPositions != null && pendingPositions.size() > 0) {
            int position = pendingPositions.get(0);
            startAnimation(position);
        }
    }

    @SuppressLint("CheckResult")
    private void startAnimation(final int position) {
        // The animating flag keeps draws one at a time; the next draw starts only from finishDraw.
        if (overlayViews == null || animating) return;
        animating = true;
        luckyTimes = 0;
        // Disposes the previous draw's stream, if it is still alive, before this one subscribes.
        if (disposables != null) {
            disposables.clear();
        }
        // Every overlay starts hidden, and onMicTick then shows one at a time.
        for (int i = 0; i < overlayViews.size(); i++) {
            if (overlayViews.get(i) != null) {
                overlayViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
        sendStartMessage();
        // Builds the tick sequence on an IO thread: it reads the head draw's sorted ids, expands
        // them with repeatMicIds, then emits one id every 400 ms and delivers each to the main
        // thread.
        Observable.create(new ObservableOnSubscribe<List<Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Integer>> emitter) throws Exception {
                emitter.onNext(getMicIds());
                emitter.onComplete();
            }
        })
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return expandMicIds((List<Integer>) o);
                    }

                    private List<Integer> expandMicIds(List<Integer> list) throws Exception {
                        return repeatMicIds(list, position);
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return delayEach((List<Integer>) o);
                    }

                    private ObservableSource<Integer> delayEach(List<Integer> list) throws Exception {
                        // Zipping with interval spaces the ids 400 ms apart, the first after 400
                        // ms, and completes once the id list is used up; 15 ids take six seconds.
                        return Observable.zip(
                                Observable.fromIterable(list),
                                Observable.interval(400, TimeUnit.MILLISECONDS),
                                new BiFunction<Integer, Long, Integer>() {
                                    @Override
                                    public Integer apply(Integer integer, Long aLong) throws Exception {
                                        return integer;
                                    }
                                }
                        );
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    private boolean finished;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(Integer current_position) {
                        onMicTick(current_position);
                    }

                    private void onMicTick(final Integer current_position) {
                        if (current_position == null) return;
                        // Hits are counted by comparing the mic id with the target position taken
                        // from pendingPositions.
                        if (current_position == position) {
                            luckyTimes++;
                        }
                        // In the sequence that repeatMicIds builds, when the target appears once
                        // in the mic list, the third hit is the first extra copy and is followed
                        // straight away by another hit. The result is therefore announced once.
                        if (luckyTimes == 3) {
                            sendLuckyPosition(position);
                        }
                        // Hides every overlay except the one keyed by the current id, then shows
                        // that one and gives it the highlight image the first time.
                        for (int i = 0; i < overlayViews.size(); i++) {
                            if (overlayViews.get(i) == null) continue;
                            if (current_position != i && overlayViews.get(i).getVisibility() != View.INVISIBLE) {
                                overlayViews.get(i).setVisibility(View.INVISIBLE);
                            }
                        }
                        if (overlayViews.get(current_position) != null) {
                            if (overlayViews.get(current_position).getVisibility() != View.VISIBLE) {
                                overlayViews.get(current_position).setVisibility(View.VISIBLE);
                            }
                            if (overlayViews.get(current_position).getDrawable() == null) {
                                overlayViews.get(current_position).setImageResource(R.drawable.bg_luckymic);
                            }
                        }
                        Logger.t("onNex").d("current_position=" + current_position + ";luckyMicOverTimes=" + luckyTimes + ";time=" + System.currentTimeMillis());
                        // Seven hits end the draw at once. For example, ids [0,1,2,3] with target
                        // 2 give hits at places 3, 7 and 11 to 15 of 15, so the seventh hit is the
                        // last id.
                        if (luckyTimes == 7) {
                            finishDraw();
                        }
                    }

                    // Hides the overlays, removes the head draw from both queues and starts the
                    // next one.
                    private void finishDraw() {
                        // Marks the draw as finished so onComplete does not pop the queue a second
                        // time.
                        finished = true;
                        {
                            for (int i = 0; i < overlayViews.size(); i++) {
                                if (overlayViews.get(i) == null) continue;
                                overlayViews.get(i).setVisibility(View.GONE);
                            }
                            if (pendingPositions != null && pendingPositions.size() > 0) {
                                pendingPositions.remove(0);
                            }
                            if (pendingInfos != null && pendingInfos.size() > 0) {
                                pendingInfos.remove(0);
                            }
                            // Reset before playNext so startAnimation accepts the next queued
                            // draw.
                            animating = false;
                            luckyTimes = 0;
                            playNext();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Covers sequences that end without seven hits, such as a target missing
                        // from the mic ids or an empty id list, so the queue still moves on.
                        if (!finished) {
                            finishDraw();
                        }
                    }
                });
    }

    /**
     * Posts a room-helper message naming the given seat as the lucky mic; nothing is sent unless
     * the current room has a room helper.
     */
    public void sendLuckyPosition(int position) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null || (roomInfo != null && roomInfo.getRoomHelper() == null))
            return;
        RoomHelperAttachment att = new RoomHelperAttachment(1002);
        att.setHelperName(roomInfo.getRoomHelper().getHelperNick());
        att.setHelperContent("当前幸运麦位是");
        att.setLuckyMicPosition(position);
        IMNetEaseManager.get().sendRoomHelperMsg(att, false);
    }

    public void sendStartMessage() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null || (roomInfo != null && roomInfo.getRoomHelper() == null))
            return;
        RoomHelperAttachment att = new RoomHelperAttachment(1002);
        // The start announcement carries -1 in place of a seat.
        att.setLuckyMicPosition(-1);
        att.setHelperName(roomInfo.getRoomHelper().getHelperNick());
        att.setHelperContent("开始抽选幸运麦位");
        IMNetEaseManager.get().sendRoomHelperMsg(att, false);
    }

    /**
     * 先把整个麦位列表复制两遍，再依次加入小于 position 的麦位，
     * 等于 position 的麦位每个加入五次，遇到更大的麦位即停止。
     */
    public List<Integer> repeatMicIds(List<Integer> origin, int position) throws IOException, ClassNotFoundException {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            result.addAll(ListUtil.deepCopy(origin));
        }
        for (int i = 0; i < origin.size(); i++) {
            if (origin.get(i) < position) {
                result.add(origin.get(i));
            } else if (origin.get(i) == position) {
                result.add(origin.get(i));
                result.add(origin.get(i));
                result.add(origin.get(i));
                result.add(origin.get(i));
                result.add(origin.get(i));
            } else {
                return result;
            }
        }
        return result;
    }

    /**
     * The result is truncated to whole pixels; for example, a 50 px dimension gives 62.
     */
    private int getOverlaySize(int itemWidth) {
        // 大小取自麦位头饰尺寸，不依赖 itemWidth
         return (int) (context.getResources().getDimension(R.dimen.dp_room_normal_mic_header_wear_w) * 1.24f);
    }

    /**
     * Stops event listening and any running draw and empties the queues; the overlays are hidden,
     * not removed from the container.
     */
    public void release() {
        if (eventDisposable != null && !eventDisposable.isDisposed()) {
            eventDisposable.dispose();
        }
        if (disposables != null) {
            disposables.clear();
        }
        if (pendingPositions != null) {
            pendingPositions.clear();
        }
        if (pendingInfos != null) {
            pendingInfos.clear();
        }
        for (int i = 0; i < overlayViews.size(); i++) {
            if (overlayViews.get(i) != null) {
                overlayViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Identity mapping: overlay keys equal child indices, which onMicTick relies on when it uses
     * mic ids as keys.
     */
    private int keyOf(int i) {
        return i ;
    }
}
