/*
 * Builds the pages of a rolling activity banner from ActionDialogInfo entries. Each page shows the
 * activity cover, either a static image or an SVGA animation parsed through the shared SVGAParser,
 * and a tap logs statistics and then sends the user to the activity's target. The target is chosen
 * from the skip type and display flags: web pop-up and full-screen transparent web pages go to the
 * OnActivityClickListener, and everything else goes to ImActionRouter. The inRoom flag switches
 * the logged events and the click-log source between room and home page.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.im.ImActionRouter;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.rollviewpager.adapter.RollPagerAdapter;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.utils.Logger;
import com.dratavan.xchat_android_library.utils.IdConverter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class RoomActAdapter extends RollPagerAdapter {
    /**
     * One parser, made in the constructor and reused for every page's SVGA cover.
     */
    private SVGAParser svgaLoader;

    private List<ActionDialogInfo> actList;
    private Context context;

    private boolean inRoom = true;

    public RoomActAdapter(Context context, List<ActionDialogInfo> dialogInfoList) {
        this.actList = dialogInfoList;
        this.context = context;
        this.svgaLoader = new SVGAParser(context);
    }

    @Override
    public View getView(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_room_act, container, false);
        SVGAImageView ivCover = view.findViewById(R.id.iv_cover);
        ActionDialogInfo dialogInfo = actList.get(position);
        String actId = dialogInfo.getActId();
        String skipUrl = dialogInfo.getSkipUrl();
        // Image types other than png and svga leave the cover view empty.
        if ("png".equals(dialogInfo.getImageType())) {
            ivCover.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadImage(context, dialogInfo.getAlertWinPic(), ivCover, R.drawable.default_cover);
        } else if ("svga".equals(dialogInfo.getImageType())) {
            ivCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            loadSvga(ivCover, dialogInfo.getAlertWinPic());
        }
        view.setOnClickListener(v -> {
            // Pages with no skip URL do nothing on tap, not even logging.
            if (TextUtils.isEmpty(skipUrl)) return;

            //房间内
            if (inRoom) {
                if (AvRoomDataManager.get().isCpRoom()) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.cp_room_activity, "陪伴房活动点击");
                } else {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.mp_room_activity, "普通房活动点击");
                }
                // "2" tags the click log as coming from a room and "1" below tags it as coming
                // from the home page; subscribe() fires the request and ignores its result.
                AvRoomModel.get().activityClickLog("2", actId).subscribe();
            } else {
                AvRoomModel.get().activityClickLog("1", actId).subscribe();
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.game_homepage_activity, "首页活动点击");
            }

            if (!TextUtils.isEmpty(actId) && "19".equals(actId)) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_RECOMMEND_CLICK, "我要上推荐");
            }


            Logger.info("RoomActAdapter", dialogInfo.getSkipType() + ";" + dialogInfo.getSkipUrl() + ";" + dialogInfo.getShowType());
            // Skip type 2 with the dialog-web flag wins over the full-screen flag when both are
            // set. Without a listener these two cases do nothing rather than falling back to the
            // router.
            if (IdConverter.toInteger(dialogInfo.getSkipType()) == 2 && dialogInfo.isDialogWeb()) {
                if (listener != null) {
                    listener.onDialogWebClick(dialogInfo.getSkipUrl());
                }
            } else if (IdConverter.toInteger(dialogInfo.getSkipType()) == 2 && dialogInfo.isFullScreenTransparentWebView()) {
                if (listener != null) {
                    listener.onFullScreenWebClick(dialogInfo.getSkipUrl());
                }
            } else {
                Logger.info("RoomActAdapter", dialogInfo.getSkipType() + ";" + dialogInfo.getSkipUrl());
                // All other skip types, and skip type 2 with neither flag set, go to the router,
                // with the skip type parsed to an integer by IdConverter.
                ImActionRouter.route(context, IdConverter.toInteger(dialogInfo.getSkipType()), String.valueOf(dialogInfo.getSkipUrl()));
            }


            String actStr = dialogInfo.getActName();
            // A null name is replaced so the event label does not end in the text null.
            if (actStr == null) actStr = "";
            // Entrance position 2 logs the top-left room entrance event; any other value logs the
            // bottom-right one.
            if (dialogInfo.getEntrancePosition() == 2) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_ACTIVITY_ENTRANCE,
                        "房间左上角活动入口-区分活动:" + actStr);

            } else {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_ACTIVITY_ENTRANCE_B,
                        "房间右下角活动入口-区分活动:" + actStr);
            }


        });
        return view;
    }

    @Override
    public int getCount() {
        return actList != null ? actList.size() : 0;
    }

    private void loadSvga(final SVGAImageView ivSvga, String url) {
        // Empty URLs are skipped, leaving the cover blank.
        if (TextUtils.isEmpty(url)) return;
        try {
            svgaLoader.parse(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // Playback starts only in the completion callback.
                    ivSvga.setImageDrawable(new SVGADrawable(videoItem));
                    ivSvga.startAnimation();
                }

                @Override
                public void onError() {
                    // A failed parse hides the cover instead of leaving an empty frame.
                    ivSvga.setVisibility(View.GONE);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    public interface OnActivityClickListener {
        void onDialogWebClick(String skipUrl);

        void onFullScreenWebClick(String skipUrl);
    }

    private OnActivityClickListener listener;

    public void setOnActivityClickListener(OnActivityClickListener listener) {
        this.listener = listener;
    }
}
