/*
 * Shows a room's chat messages as a scrolling list of styled one-TextView rows and keeps the list
 * following new arrivals unless the user has scrolled away. MessageView wraps a RecyclerView and a
 * bottom tip. On attach it loads the cached room messages from AvRoomDataManager and subscribes to
 * the room's message processor and to GameRespondEvent on RxBus; each new message goes through
 * addMessage, which appends to the shared messages list, notifies the adapter and scrolls. The
 * inner MessageAdapter reads that same list, and bindMessage picks a render method by message type
 * and the attachment's first and second codes; each render method builds spanned text with
 * SpanBuilder. Taps on rows or name spans deliver user ids to clickConsumer or call one of the
 * listener interfaces, and every subscription is kept in disposables, which detach clears and
 * dispose() discards.
 */
package com.dratavan.erban.avroom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.span.RadiusBackgroundSpan;
import com.orhanobut.logger.Logger;
import com.tongdaxing.erban.sadmin.util.SuperAdminMsgFormatter;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.constant.ChatRoomNotifyType;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.ChatRoomNotification;
import com.evveza.im.business.message.constant.MsgTypeEnum;
import com.evveza.im.business.message.entity.IMMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.dialog.PkInfoDialog;
import com.dratavan.erban.avroom.game.PlayGameActivity;
import com.dratavan.erban.common.widget.ClickSpan;
import com.dratavan.erban.common.widget.RoomTextSpan;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.MessageItemAnimator;
import com.dratavan.erban.ui.widget.SpaceItemDecoration;
import com.dratavan.erban.ui.widget.UserInfoDialog;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiver;
import com.dratavan.xchat_android_core.gift.bean.RoomBoxPrize;
import com.dratavan.xchat_android_core.im.custom.bean.AuctionAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CarveUpGoldAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GameAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GameRespondAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftBatchAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.ImGameAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.JoinMiniWorldAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.JoinMiniWorldNoticeAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAllMicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicBatchAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterHuntingResultAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterStatusAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MultiGiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NewRedPacketAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NewRedPacketReceiveAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NobleAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RobotAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomFollowOwnerAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomHelperAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomNoticeAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomSendMsgAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomTipAttachment;
import com.dratavan.xchat_android_core.im.game.ImGameInfo;
import com.dratavan.xchat_android_core.im.game.ImGameMode;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.magic.MagicModel;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicMultiReceiverInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicReceiver;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInWorldInfo;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterHuntingResult;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.RobotInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomMessageViewNoticeInfo;
import com.dratavan.xchat_android_core.room.face.DynamicFaceModel;
import com.dratavan.xchat_android_core.room.face.FaceInfo;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;
import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_core.room.game.GameModel;
import com.dratavan.xchat_android_core.room.game.GameRespondEvent;
import com.dratavan.xchat_android_core.room.game.GameResultInfo;
import com.dratavan.xchat_android_core.room.helper.AppChatRoomExtensionHelper;
import com.dratavan.xchat_android_core.room.pk.attachment.RoomPkAttachment;
import com.dratavan.xchat_android_core.room.pk.bean.PKTeamInfo;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPKInvitedUpMicMember;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPkData;
import com.dratavan.xchat_android_core.room.queuing_mic.attachment.QueuingMicAttachment;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.QueuingMicInfo;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.union.UnionMemberVo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.DisplayUtils;
import com.dratavan.xchat_android_library.utils.IdConverter;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stacks the message RecyclerView and a bottom tip inside this FrameLayout. The messages field is
 * the only source of rows: MessageAdapter holds the same list object, so every add, remove or
 * clear must be followed by the matching adapter notify call, or the RecyclerView falls out of
 * step with its data.
 */
public class MessageView extends FrameLayout {

    private RecyclerView recyclerView;
    private TextView bottomTip;
    /**
     * Passed to MessageAdapter by reference through setMessages and never copied, so the adapter's
     * field and this one are the same list. onAttachedToWindow refills it in place with clear and
     * addAll instead of assigning a new list, which keeps that link.
     */
    private List<ChatRoomMessage> messages = new LinkedList<>();
    private MessageAdapter adapter;
    /**
     * whiteColor and textColor are read from the same resource, and so are highlightColor and
     * accentColor. Render methods use one name or the other, so giving either role its own colour
     * means changing the resource read here.
     */
    private int whiteColor;
    private int textColor;
    private int highlightColor;
    private int accentColor;
    /**
     * Used for system tips, queue-mode notices and the not-supported fallback text.
     */
    private int tipColor;
    /**
     * Holds the attach-time subscriptions, every click delivery to clickConsumer and any game-info
     * lookups still pending. It is null only after dispose(); onAttachedToWindow and most click
     * paths create a fresh container when they find it null.
     */
    CompositeDisposable disposables;

    /**
     * Receives the user id picked by a tap on a row or on a name span. Each delivery wraps the id
     * in Single.just and subscribes this consumer, so it runs at once on the tapping thread, and
     * the finished disposable goes into disposables.
     */
    private Consumer<Long> clickConsumer;
    /**
     * Pixel sizes converted from dp once in initView with the density of the constructor's
     * context. Render methods hand them to SpanBuilder for bubble padding, sign icons, level
     * badges, face pictures and gift pictures.
     */
    private int horizontalPadding;
    private int verticalPadding;
    private int signIconWidth;
    private int signIconHeight;
    private int noticeIconHeight;
    private int largeFaceSize;
    private int faceSize;
    private int levelIconWidth;
    private int levelIconHeight;
    private int giftIconSize;
    /**
     * True while the list follows new messages. A drag clears it; it is set again when scrolling
     * settles with one of the last three rows visible, when the bottom tip is tapped, by
     * clearMessages and by setNeedAutoScroll. While it is false, scrollToBottom shows the bottom
     * tip instead of scrolling.
     */
    private volatile boolean autoScroll = true;
    private LinearLayoutManager layoutManager;
    /**
     * All three listeners may stay unset: each call site checks for null first, so a missing
     * listener just disables its action.
     */
    private OnGameInviteClickListener gameInviteClickListener;
    private OnMessageActionListener actionListener;
    private OnMessageLongClickListener longClickListener;

    public void setClickConsumer(Consumer<Long> clickConsumer) {
        this.clickConsumer = clickConsumer;
    }

    /**
     * Overloads View.setOnClickListener by parameter type only. It stores the listener that
     * MessageAdapter.onClick calls for game invites and registers no click handler on this view.
     */
    public void setOnClickListener(OnGameInviteClickListener gameInviteClickListener) {
        this.gameInviteClickListener = gameInviteClickListener;
    }

    /**
     * Stores the listener for the room notice hint, the follow button, red packet receipts and the
     * join-world spans; see OnMessageActionListener.
     */
    public void setOnClick(OnMessageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Consulted by MessageAdapter.onLongClick for every row; with none set, long presses are
     * reported as not consumed.
     */
    public void setOnLongMessageClick(OnMessageLongClickListener listener) {
        this.longClickListener = listener;
    }

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. All children are built in code by initView, so no layout XML or
     * styled attributes are read for this view.
     */
    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Builds the list, its adapter, the bottom tip and the scroll listener, and caches colours and
     * sizes. It runs once per instance from the constructor, before any message can arrive.
     */
    private void initView(Context context) {
        disposables = new CompositeDisposable();
        whiteColor = ContextCompat.getColor(context, R.color.white);
        textColor = ContextCompat.getColor(context, R.color.white);
        highlightColor = ContextCompat.getColor(context, R.color.appColor);
        accentColor = ContextCompat.getColor(context, R.color.appColor);
        tipColor = ContextCompat.getColor(context, R.color.color_32C5FF);
        horizontalPadding = DensityUtils.dip2px(context, 11.0F);
        verticalPadding = DensityUtils.dip2px(context, 6.0F);
        signIconWidth = DensityUtils.dip2px(context, 16.0F);
        signIconHeight = DensityUtils.dip2px(context, 16.0F);
        noticeIconHeight = DensityUtils.dip2px(context, 14.0F);
        largeFaceSize = DensityUtils.dip2px(context, 22.0F);
        faceSize = DensityUtils.dip2px(context, 30.0F);
        levelIconHeight = DensityUtils.dip2px(context, 16.0F);
        levelIconWidth = DensityUtils.dip2px(context, 16.0F);
        giftIconSize = DensityUtils.dip2px(context, 22.0F);
        // Vertical and not reversed, so the last adapter position is the newest message at the
        // bottom; each scroll-to-end call uses getItemCount() - 1.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(params);
        // Fades the top and bottom 60 pixels of the list.
        recyclerView.setFadingEdgeLength(60);
        recyclerView.setVerticalFadingEdgeEnabled(true);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setHorizontalScrollBarEnabled(false);
        // Added before bottomTip, so the tip is drawn on top of the list.
        addView(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(context,layoutManager.getOrientation(),16,R.color.transparent));
        // The adapter gets the same list object as this view's messages field, so no copy has to
        // be kept in sync.
        adapter = new MessageAdapter(getContext());
        adapter.setMessages(messages);
        recyclerView.setAdapter(adapter);
        // Every animator duration is zero and change animations are off, so notifyItemChanged from
        // game status updates, markFollowed and markJoined rebinds the row in place without a
        // cross-fade. The cast below needs MessageItemAnimator to be a SimpleItemAnimator.
        recyclerView.setItemAnimator(new MessageItemAnimator());
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The tip is a fixed 115dp by 27dp TextView pinned to the bottom edge, hidden until
        // scrollToBottom runs with auto-scroll off.
        bottomTip= new TextView(context);
        LayoutParams params1 = new LayoutParams(DensityUtils.dip2px(context, 115.0F), DensityUtils.dip2px(context, 27.0F));
        params1.gravity = Gravity.BOTTOM;

        // Half the screen width minus 57dp, about half of the 115dp tip width, centres the tip
        // when this view spans the screen. On a 1080px screen at 3x density that gives 540 - 171 =
        // 369px, and the 345px tip then runs from 369 to 714, around the middle at 540. The margin
        // is based on screen width, not on this view's width.
        params1.leftMargin = UIUtil.getScreenWidth(context) / 2 - UIUtil.dip2px(context, 57.0);
        bottomTip.setBackgroundResource(R.drawable.bg_messge_view_bottom_tip);
        bottomTip.setGravity(Gravity.CENTER);
        bottomTip.setText(context.getString(R.string.message_view_bottom_tip));
        bottomTip.setTextColor(accentColor);
        bottomTip.setLayoutParams(params1);
        bottomTip.setVisibility(GONE);
        // A tap hides the tip, turns following back on and animates to the newest message, so
        // later arrivals scroll the list again.
        bottomTip.setOnClickListener(v -> {
            Logger.e("mMessageAdapter.getItemCount()->"+adapter.getItemCount());
            bottomTip.setVisibility(GONE);
            autoScroll = true;

            recyclerView.smoothScrollToPosition(adapter.getItemCount()-1);

        });
        addView(bottomTip);


        // Apart from setNeedAutoScroll, this listener is the only place that turns following off,
        // and the only caller of trimOldMessages.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A finger drag means the user is reading back; from here on, new messages show
                // the bottom tip instead of pulling the list down.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    autoScroll = false;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Checked only when scrolling stops, so a fling that ends near the end also
                    // turns following back on.
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // -1 means no row is laid out, as with an empty list, where following should
                    // resume.
                    if (lastVisibleItemPosition == -1) {
                        autoScroll = true;
                    }

                    // Within three rows of the end counts as at the bottom: with 50 messages a
                    // last visible position of 47, 48 or 49 passes, since 47 >= 50 - 3. Because
                    // trimming runs only here, the list can grow past 2000 messages while the user
                    // stays scrolled up.
                    if (lastVisibleItemPosition >= recyclerView.getAdapter().getItemCount() - 3) {
                        autoScroll = true;
                        bottomTip.setVisibility(GONE);
                        trimOldMessages();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

    }




    /**
     * Target of the message processor subscription made in onAttachedToWindow; it forwards to
     * addMessage and drops the returned index.
     */
    public void onNewMessage(ChatRoomMessage message) {
        addMessage(message);
    }

    /**
     * Each attach reloads the cache, jumps to the end and subscribes to new messages and game
     * responses. onDetachedFromWindow clears these subscriptions, so each attach leaves exactly
     * one live pair.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list is replaced with the messages cached for the current room before jumping to
        // the last one.
        List<ChatRoomMessage> chatRoomMessages = AvRoomDataManager.get().getChatRoomMessages();
        // When the cache holds nothing, as judged by ListUtils.isEmpty, the current list is left
        // as it is.
        if(!ListUtils.isEmpty(chatRoomMessages)){
            messages.clear();
            messages.addAll(chatRoomMessages);
            adapter.notifyDataSetChanged();
        }
        // Jumps without animation, unlike the smooth scroll used for new messages.
        recyclerView.scrollToPosition(adapter.getItemCount()-1);
        // observeOn(mainThread) makes onNewMessage, and so each change to messages from this
        // stream, run on the main thread, as RecyclerView requires.
        Disposable subscribe = AvRoomDataManager.get().getChatRoomMsgProcessor()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNewMessage);



        // Game response events are routed by their second code: 371 passes the game info to
        // onGameRespond and 372 expires the invites sent by fromAcount; any other value is
        // ignored.
        Disposable gameRespondSubscribe = RxBus.get().observe(GameRespondEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(gameRespondEvent -> {
                    if (gameRespondEvent.second == 371)
                        onGameRespond(gameRespondEvent.imGameInfo);
                    else if (gameRespondEvent.second == 372)
                        expireGameInvites(gameRespondEvent.fromAcount);
                });
        // disposables is null only after dispose(). In that case a new container is created, so
        // the subscriptions made here are released on detach.
        if(disposables == null){
            disposables = new CompositeDisposable();
        }
        // Both subscriptions go into the container that onDetachedFromWindow clears.
        disposables.add(subscribe);
        disposables.add(gameRespondSubscribe);

    }

    /**
     * clear() disposes every subscription but keeps the container usable, so the next
     * onAttachedToWindow can add to it again; pending game lookups and click deliveries are
     * dropped as well. dispose() is the permanent version.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Appends one message and then scrolls or shows the tip. Returns the new message's index, or
     * -1 for null without touching the list; adding to a list of 10 messages returns 10.
     */
    public int addMessage(
            ChatRoomMessage message) {
        if(message == null)return -1;
        Logger.d("MessageView receiveNewMsg: type=" + message.getMsgType()+ " text="+message.getText());
        messages.add(message);
        // The adapter already counts the new message because it reads the same list, so
        // getItemCount() - 1 is the inserted position. Notifying after messages.add keeps the
        // count and the notification consistent.
        adapter.notifyItemInserted(adapter.getItemCount()-1);
        scrollToBottom();
        return messages.size() - 1;
    }

    /**
     * Drops the oldest messages until 2000 remain, with one notifyItemRemoved(0) per removal: from
     * 2005 messages, five rows go. Every remaining row shifts down by the number removed, so
     * positions captured before the trim point at other messages afterwards.
     */
    private void trimOldMessages() {
        while (messages.size() > 2000) {
            messages.remove(0);
            adapter.notifyItemRemoved(0);
        }
    }

    /**
     * With following on, it animates to the last row. With following off it only shows the bottom
     * tip, except when the list holds more than 3000 rows: then it scrolls anyway, while the tip
     * stays visible and following stays off.
     */
    private void scrollToBottom() {
        if (!autoScroll){
            bottomTip.setVisibility(VISIBLE);
            if(adapter.getItemCount()>3000)
                recyclerView.smoothScrollToPosition(adapter.getItemCount()-1);
            return;
        }
        recyclerView.smoothScrollToPosition(adapter.getItemCount()-1);
    }

    /**
     * Unlike detach, this disposes the container for good and sets it to null; a later attach or
     * tap builds a new one when it finds null.
     */
    public void dispose() {
        if (disposables != null){
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * position comes from OnMessageActionListener.onFollowClick, i.e. the adapter position
     * of the message looked up when it was tapped. A message whose attachment is not a
     * RoomFollowOwnerAttachment is left unchanged.
     */
    public void markFollowed(int position) {
        // position must be a valid index into messages, since get throws otherwise. After
        // setFollow, the rebind through renderFollowOwner draws the followed button style with no
        // click span.
        ChatRoomMessage message = messages.get(position);
        if (!(message.getAttachment() instanceof RoomFollowOwnerAttachment)) return;
        ((RoomFollowOwnerAttachment) message.getAttachment()).setFollow(true);
        adapter.notifyItemChanged(position);
    }

    /**
     * Same contract as markFollowed, for JoinMiniWorldAttachment: the index must be valid, other
     * attachments are skipped, and the rebind through renderJoinWorld draws the joined button with
     * no click span.
     */
    public void markJoined(int position) {
        ChatRoomMessage message = messages.get(position);
        if (!(message.getAttachment() instanceof JoinMiniWorldAttachment)) return;
        ((JoinMiniWorldAttachment) message.getAttachment()).setJoined(true);
        adapter.notifyItemChanged(position);
    }

    /**
     * Marks the given message wherever it now sits; a message no longer in the list is skipped.
     */
    public void markJoined(ChatRoomMessage message) {
        // indexOf compares with equals and returns the first match.
        int position = messages.indexOf(message);
        if (position >= 0) markJoined(position);
    }

    /**
     * Empties the list and hides the bottom tip; following is turned back on so the next message
     * scrolls to the end.
     */
    public void clearMessages() {
        if (adapter != null) {
            messages.clear();
            adapter.notifyDataSetChanged();
        }
        if (bottomTip != null) {
            autoScroll = true;
            bottomTip.setVisibility(GONE);
        }
    }

    /**
     * 接受游戏邀请回复
     *
     * @param imGameInfo
     */
    public void onGameRespond(ImGameInfo imGameInfo) {
        // When the current user started the game, a local message with attachment codes 37 and 371
        // is added (bindMessage draws it through renderGameRespond), the game page opens with the
        // game URL and id, and the invite's status is updated. Anyone else only gets the status
        // update. updateGameStatus matches the game's uuId against message ids, so the uuId has to
        // be the invite message's id.
        if (imGameInfo.getStartUid() == AuthModel.get().getCurrentUid()) {
            // Built for the current room and only appended to this list; nothing in this method
            // sends it anywhere.
            GameRespondAttachment attachment = new GameRespondAttachment(37, 371);
            attachment.setImGameInfo(imGameInfo);
            ChatRoomMessage fakeMessage = ChatRoomMessageBuilder.createCustomMessage(AvRoomDataManager.get().getRoomId(), attachment);
            addMessage(fakeMessage);
            PlayGameActivity.start(getContext(), imGameInfo.getGameUrl(), imGameInfo.getUuId());
            updateGameStatus(imGameInfo.getUuId(), imGameInfo.getStatus());
        } else {
            updateGameStatus(imGameInfo.getUuId(), imGameInfo.getStatus());
        }
    }

    /**
     * Marks as expired the game invites sent by the given account among the newest messages, so
     * their rows show the expired label.
     */
    private void expireGameInvites(String account) {
        int size = messages.size();
        // Scans at most the newest 100 messages, newest first: with 250 messages i runs from 249
        // down to 150, with 60 messages it runs down to 0.
        for (int i = size - 1, endIndex = 0; i >= (size > 100 ? size - 100 : endIndex); i--) {
            ChatRoomMessage message = messages.get(i);
            // The account is compared as a string with the sender id. Each match gets status 3,
            // which renderGameInvite draws as expired, and a new ImGameAttachment with codes 35
            // and 351 that carries the same game info; the row is then rebound.
            if (message.getAttachment() instanceof ImGameAttachment && account.equals(String.valueOf(message.getFrom()))) {
                ImGameAttachment attachment = (ImGameAttachment) message.getAttachment();
                ImGameInfo imGameInfo = attachment.getImGameInfo();
                imGameInfo.setStatus(3);
                ImGameAttachment newAttachment = new ImGameAttachment(35, 351);
                newAttachment.setImGameInfo(imGameInfo);
                message.setAttachment(newAttachment);
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Searches from the newest message for the one whose id equals msgId, sets its game status and
     * rebinds only that row. The break stops at the first match, a missing id changes nothing, and
     * the matched message must carry an ImGameAttachment or the cast throws.
     */
    public void updateGameStatus(String msgId, int status) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getMsgID().equals(msgId)) {
                ((ImGameAttachment) messages.get(i).getAttachment()).getImGameInfo().setStatus(status);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Binds every row from one layout with a single TextView; only the message content changes how
     * a row looks. The adapter also acts as the click and long-click listener of every row.
     */
    private class MessageAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
        private Context context;
        /**
         * The same list object as the outer messages field. Inside this class, including the
         * indexOf calls in click spans, the name messages refers to this field.
         */
        private List<ChatRoomMessage> messages;
        /**
         * Game info already fetched for game results, keyed by game id, so a rebind does not fetch
         * it again.
         */
        private Map<String, GameInfo> gameInfos = new HashMap<>();

        MessageAdapter(Context context) {
            this.context = context;
        }

        /**
         * Only stores the reference and notifies nothing; initView calls it before setAdapter.
         */
        public void setMessages(List<ChatRoomMessage> messages) {
            this.messages = messages;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is not used, because getItemViewType is not overridden and every row uses
            // one layout.
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from inflateHolder, so the cast holds.
            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            bindHolder(viewHolder, position);
        }


        public MessageViewHolder inflateHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_chatrrom_msg, parent, false));
        }

        public void bindHolder(MessageViewHolder holder, int position) {
            // Reads the shared list at bind time, so a row reflects the message at that position
            // when it is bound.
            ChatRoomMessage message = messages.get(position);
            bindMessage(holder, message);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Handles taps on a row's whole text, taking the message from the tag set by bindMessage.
         * Renderers that call setOnClickListener(null) or install their own handler take this away
         * from their rows, so only rows whose renderer keeps bindMessage's listener reach here.
         * Several kinds resolve to a user id; when the id ends up 0 or less nothing more happens,
         * otherwise clickConsumer receives it.
         */
        @SuppressLint("CheckResult")
        @Override
        public void onClick(View v) {
            ChatRoomMessage message = (ChatRoomMessage) v.getTag();
            long uid = 0;
            // Tips never give a user id; only the exact room notice hint text reaches
            // onNoticeClick.
            if (message.getMsgType() == MsgTypeEnum.tip) {
                String messageContent = message.getText();
                if (!TextUtils.isEmpty(messageContent) && messageContent.equals("可点击房间话题查看本房间公告") && actionListener != null) {
                    actionListener.onNoticeClick();
                }
                return;
            } else if (message.getMsgType() == MsgTypeEnum.text) {
                // A text message with sender 0 is treated as sent by the current user.
                uid = message.getFrom();
                if (uid == 0) {
                    uid = AuthModel.get().getCurrentUid();
                }
            } else if (message.getMsgType() == MsgTypeEnum.notification) {
                uid = message.getFrom();
            } else if (message.getMsgType() == MsgTypeEnum.custom) {
                CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                // Custom messages are routed by first code: 2, 66 and 8 give a user id, while 17,
                // 31, 35 and 67 act directly and leave uid at 0, so nothing goes to clickConsumer
                // afterwards.
                if (customAttachment.getFirst() == 2) {
                    RoomTipAttachment roomTipAttachment = (RoomTipAttachment) customAttachment;
                    uid = roomTipAttachment.getUid();
                } else if (customAttachment.getFirst() == 66) {
                    NewRedPacketAttachment attachment = (NewRedPacketAttachment) customAttachment;
                    uid = attachment.getRedPacket().getUid();
                } else if (customAttachment.getFirst() == 8) {
                    RoomQueueMsgAttachment roomQueueMsgAttachment = (RoomQueueMsgAttachment) customAttachment;
                    // A positive handleUid is used instead of the sender.
                    if (roomQueueMsgAttachment.handleUid > 0) {
                        uid = roomQueueMsgAttachment.handleUid;
                    } else {
                        uid = message.getFrom();
                    }
                } else if (customAttachment.getFirst() == 17) {
                    // 171 opens the room where the monster appeared unless the current room's uid
                    // already equals it, in which case a toast says so; with no current room info
                    // nothing happens. 173 opens the monster page by the monster's id.
                    switch (customAttachment.getSecond()) {
                        case 171:
                            MonsterProtocol.DataBean dataBean = ((MonsterStatusAttachment) customAttachment).getDataBean();
                            RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                            if (mCurrentRoomInfo != null) {
                                if (mCurrentRoomInfo.getUid() != dataBean.getAppearRoomUid()) {
                                    AVRoomActivity.start(getContext(), dataBean.getAppearRoomUid());
                                } else {
                                    ToastUtils.show("你已经在怪兽房间内");
                                }
                            }
                            break;
                        case 173:
                            MonsterHuntingResult result = ((MonsterHuntingResultAttachment) customAttachment).getResult();
                            UserNavigator.openMonster(MessageView.this.getContext(), String.valueOf(result.getMonster().getMonsterId()));
                            break;
                    }
                }  else if (customAttachment.getFirst() == 31) {
                    int secondPkType = customAttachment.getSecond();
                    // Only the PK result notice, code 316, opens a dialog, built from the
                    // attachment's PK data.
                    if (secondPkType == 316) {
                        RoomPkAttachment roomPkAttachment = (RoomPkAttachment) customAttachment;
                        PkInfoDialog dialog = new PkInfoDialog(getContext(), roomPkAttachment.getRoomPkData());
                        dialog.show();
                    }
                } else if (customAttachment.getFirst() == 35) {
                    // Super admins get a toast and no game action.
                    if (SuperAdminUtil.isSuperAdmin()) {
                        ToastUtils.show("老陈提醒你：上班不要玩游戏");
                        return;
                    }
                    ImGameInfo imGameInfo = ((ImGameAttachment) customAttachment).getImGameInfo();
                    // Three cases. The current user's own invite that ImGameMode still reports as
                    // valid is cancelled and marked status 3. The current user's own invite that
                    // they did not accept themselves and that is either still in its window at
                    // status 1 or already at status 2 goes to the game invite listener. Any other
                    // invite at status 1 past its window shows a toast and is marked status 3. The
                    // window is ImGameMode.TIME seconds after the start time: if TIME were 60, an
                    // invite started at t stays open until t + 60000 ms.
                    if (message.getFrom() == AuthModel.get().getCurrentUid() && ImGameMode.get().isValid(imGameInfo)) {
                        ImGameMode.get().sendRoomGameCancelMsg(message);
                        updateGameStatus(message.getMsgID(), 3);
                    } else if (message.getFrom() == AuthModel.get().getCurrentUid() && imGameInfo.getAcceptUid() != AuthModel.get().getCurrentUid() && ((imGameInfo.getStartTime() + ImGameMode.TIME * 1000 > System.currentTimeMillis() && imGameInfo.getStatus() == 1) || imGameInfo.getStatus() == 2)) {
                        if (gameInviteClickListener != null) {
                            gameInviteClickListener.onGameInviteClick(message, imGameInfo);
                        }
                    } else if (imGameInfo.getStatus() == 1 && imGameInfo.getStartTime() + ImGameMode.TIME * 1000 < System.currentTimeMillis()) {
                        ToastUtils.show("此邀请已失效");
                        updateGameStatus(message.getMsgID(), 3);
                    }
                } else if (customAttachment.getFirst() == 67) {
                    // A red packet receipt reports its id only when the id is positive.
                    if (customAttachment.getSecond() == 671
                            && message.getAttachment() != null && message.getAttachment() instanceof NewRedPacketReceiveAttachment) {
                        NewRedPacketReceiveAttachment tmpAttachment =((NewRedPacketReceiveAttachment)message.getAttachment());
                      if (tmpAttachment.getRedPacketId()>0L){
                          if (actionListener!=null)
                              actionListener.onRedPacketClick(tmpAttachment.getRedPacketId());
                      }
                    }
                }
            }
            // 0 or less means this message kind has no user to open.
            if (uid <= 0) return;
            if (clickConsumer != null) {
                // Rebuilt here when dispose() has set it to null, so taps after dispose still
                // reach clickConsumer.
                if (disposables == null) {
                    disposables = new CompositeDisposable();
                }
                disposables.add(Single.just(uid)
                        .subscribe(clickConsumer));
            }
        }

        /**
         * Long presses go to the listener; with none set they report not consumed.
         */
        @Override
        public boolean onLongClick(View v) {
            return longClickListener != null && longClickListener.onMessageLongClick(v);
        }

        /**
         * 绑定消息
         *
         * @param holder
         * @param message
         */
        protected void bindMessage(MessageViewHolder holder, ChatRoomMessage message) {
            // Holders are recycled, so every render path first restores shared state. Line
            // spacing, visibility, white text colour, the row click and long-click handlers and the
            // tag are set here. Text, background and padding are reset in resetItemView.
            if (message == null) {
                // A null message leaves the holder exactly as it was.
                return;
            }

            TextView contentView = holder.textView;
            // Spacing returns to no extra and a multiplier of 1 because face rows enlarge it. The
            // other resets below exist for the same reason: each renderer sets only what it needs,
            // on a holder that may have shown any other message before.
            contentView.setLineSpacing(0, 1);
            contentView.setVisibility(VISIBLE);
            contentView.setTextColor(Color.WHITE);
            // Reinstalls the adapter's row handler, since many renderers clear it or replace it
            // with their own lambda.
            contentView.setOnClickListener(this);
            // The tag lets onClick find the message, and lets renderGameResult check whether the
            // holder still shows this message when its lookup finishes.
            contentView.setTag(message);
            contentView.setOnLongClickListener(this);
            // Only UnsupportedOperationException is caught here, as thrown by renderJoinWorld when
            // the world info is missing, and it turns the row into the not-supported text. The
            // game branches and renderLoveValue catch their own exceptions; anything else
            // propagates.
            try {
                if (message.getMsgType() == MsgTypeEnum.tip) {
                    resetItemView(contentView);
                    // A tip with this exact text gets the styled gift-effect notice, the exact
                    // community rules text gets a row that opens the rules page, and any other tip
                    // shows its raw text.
                    if (TextUtils.equals("礼物特效", message.getText())) {// 礼物特效关闭提示
                        renderGiftEffectClosed(contentView);
                    } else if(TextUtils.equals("聊天室封面、背景、文字等内容严禁涉及违法违规信息及交易行为，发现者一律封号处理，详情点击《平台社区规范》",message.getText())){
                        renderCommunityNorms(contentView,message.getText());
                    } else {
                        contentView.setText(message.getText());
                    }

                } else if (message.getMsgType() == MsgTypeEnum.text) {
                    resetItemView(contentView);
                    renderTextMessage(message, contentView);
                    // Applied after rendering so a noble background replaces the default bubble
                    // set by resetItemView.
                    applyNobleBackground(message, contentView);
                } else if (message.getMsgType() == MsgTypeEnum.notification) {
                    resetItemView(contentView);
                    ChatRoomNotification attachment = message.getNotification();
                    // Mute and unmute notices get their own text; every other notification,
                    // including one with a null notification object, is drawn as a room entry.
                    if (attachment != null && (attachment.getNotifyType() == ChatRoomNotifyType.ADD_MUTE || attachment.getNotifyType() == ChatRoomNotifyType.REMOVE_MUTE)) {
                        renderMuteNotice(message, contentView);
                    } else {
                        renderEnterRoom(message, contentView);
                    }
                } else if (message.getMsgType() == MsgTypeEnum.custom) {
                    // Custom messages must carry a CustomAttachment; first and second are the
                    // routing codes matched by the branches below.
                    CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                    int firstPart = customAttachment.getFirst();
                    int secondPart = customAttachment.getSecond();
                    // Where a branch resets the view and then finds no matching second code, the
                    // row stays an empty bubble.
                    if (firstPart == 1) {
                        renderAuction(message, contentView, customAttachment);
                    } else if (firstPart == 2) {
                        resetItemView(contentView);
                        RoomTipAttachment attachment = (RoomTipAttachment) customAttachment;
                        renderRoomTip(contentView, attachment, message);
                    } else if (firstPart == 3) {
                        resetItemView(contentView);
                        GiftAttachment attachment = (GiftAttachment) customAttachment;
                        renderGift(contentView, attachment, message);
                    } else if (firstPart == 12) {
                        resetItemView(contentView);
                        if (secondPart == 121) {
                            MultiGiftAttachment attachment = (MultiGiftAttachment) customAttachment;
                            renderMultiGift(contentView, attachment, message);
                        } else if (secondPart == 123) {
                            GiftBatchAttachment attachment = (GiftBatchAttachment) customAttachment;
                            renderGiftBatch(contentView, attachment, message);
                        }
                    } else if (firstPart == 55) {
                        // Code 55 reuses the single, all-mic and batch gift renderers of codes 3
                        // and 12 under its own second codes.
                        if (secondPart == 551) {
                            resetItemView(contentView);
                            GiftAttachment attachment = (GiftAttachment) customAttachment;
                            renderGift(contentView, attachment, message);
                        } else if (secondPart == 552) {
                            resetItemView(contentView);
                            MultiGiftAttachment attachment = (MultiGiftAttachment) customAttachment;
                            renderMultiGift(contentView, attachment, message);
                        } else if (secondPart == 553) {
                            resetItemView(contentView);
                            GiftBatchAttachment attachmentbatch = (GiftBatchAttachment) customAttachment;
                            renderGiftBatch(contentView, attachmentbatch, message);
                        }
                    } else if (firstPart == 9) {
                        // Face rows get 6dp of extra line spacing, set before the reset; the next
                        // bind puts it back.
                        contentView.setLineSpacing(DensityUtils.dip2px(context, 6.0F), 1);
                        resetItemView(contentView);
                        FaceAttachment attachment = (FaceAttachment) customAttachment;
                        renderFace(contentView, attachment, message);
                        applyNobleBackground(message, contentView);
                    } else if (firstPart == 14) {
                        resetItemView(contentView);
                        renderNobleNotice(message, contentView);
                    } else if (firstPart == 16) {
                        resetItemView(contentView);
                        if (secondPart == 161) {
                            MagicAttachment attachment = (MagicAttachment) customAttachment;
                            renderMagic(contentView, attachment, message);
                        } else if (secondPart == 162) {
                            MagicAllMicAttachment attachment = (MagicAllMicAttachment) customAttachment;
                            renderMagicAllMic(contentView, attachment, message);
                        } else if (secondPart == 163) {
                            MagicBatchAttachment attachment = (MagicBatchAttachment) customAttachment;
                            renderMagicBatch(contentView, attachment, message);
                        }
                    } else if (firstPart == 8) {
                        resetItemView(contentView);
                        // Queue messages other than 81 that name a handler are drawn as a forced
                        // removal from the mic; otherwise, in queuing-mic mode, as an admin
                        // putting someone on the mic; otherwise the row is hidden with GONE, which
                        // the next bind undoes.
                        if (secondPart != 81 && !TextUtils.isEmpty(((RoomQueueMsgAttachment) customAttachment).handleNick)) {
                            renderKickedDown(contentView, (RoomQueueMsgAttachment) customAttachment);
                        } else if (AvRoomDataManager.get().isQueuingMicro()) {
                            renderAdminSendUp(contentView, (RoomQueueMsgAttachment) customAttachment);
                        } else {
                            contentView.setVisibility(GONE);
                        }
                    } else if (firstPart == 50) {
                        //超管命令
                        resetItemView(contentView);
                        // The formatter may return null, which leaves the empty bubble.
                        CharSequence charSequence = SuperAdminMsgFormatter.format(customAttachment, contentView, textColor, accentColor);
                        if (charSequence != null) {
                            contentView.setText(charSequence);
                        }

                    } else if (firstPart == 18) {
                        resetItemView(contentView);
                        if (secondPart == 181) {
                            renderKickedOut(contentView, (RoomQueueMsgAttachment) customAttachment);
                        } else if (secondPart == 182) {
                            renderBlacklisted(contentView, (RoomQueueMsgAttachment) customAttachment);
                        }
                    } else if (firstPart == 17) {
                        resetItemView(contentView);
                        // Both monster notices show the notify text carried in the attachment, in
                        // one green span.
                        switch (secondPart) {
                            case 173:
                                MonsterHuntingResultAttachment monsterHuntingResultAttachment = (MonsterHuntingResultAttachment) customAttachment;
                                renderColoredText(contentView, monsterHuntingResultAttachment.getResult().getMonster().getNotifyMessage());
                                break;
                            case 171:
                                MonsterStatusAttachment monsterStatusAttachment = (MonsterStatusAttachment) customAttachment;
                                renderColoredText(contentView, monsterStatusAttachment.getDataBean().getNotifyMessage());
                                break;
                        }
                    } else if (firstPart == 20) {
                        resetItemView(contentView);
                        if (secondPart == 202) {
                            renderFastModeOnNotice(contentView);
                        } else if (secondPart == 201) {
                            renderGiftEffectClosed(contentView);
                        } else if (secondPart == 203) {
                            renderSystemText(contentView, message.getText());
                        } else if (secondPart == 204) {
                            renderRoomNotice(contentView, message);
                        }
                    } else if (firstPart == 25) {
                        resetItemView(contentView);
                        if (secondPart == 252) {
                            renderLoveValue(message, contentView);
                        } else if (secondPart == 253) {
                            renderMatchAbandoned(message, contentView);
                        } else if (secondPart == 254) {
                            renderHqOpenedNotice(message, contentView);
                        }
                    } else if (firstPart == 26) {
                        resetItemView(contentView);
                        renderBoxPrize(message, contentView);
                    } else if (firstPart == 30) {
                        resetItemView(contentView);
                        switch (secondPart) {
                            case 303:
                                renderQueueModeOn(contentView);
                                break;
                            case 304:
                                renderQueueModeOff(contentView);
                                break;
                            case 305:
                                renderMicSetByAdmin(contentView, message);
                                break;
                            case 306:
                                renderMicClosedByAdmin(contentView, message);
                                break;
                        }
                    } else if (firstPart == 31) {
                        resetItemView(contentView);
                        switch (secondPart) {
                            case 313:
                                renderPkStartNotice((RoomPkAttachment) customAttachment, contentView);
                                break;
                            case 314:
                                renderPkModeOff(contentView);
                                break;
                            case 315:
                                renderPkBegin((RoomPkAttachment) customAttachment, contentView);
                                break;
                            case 316:
                                renderPkResult((RoomPkAttachment) customAttachment, contentView);
                                break;
                            case 317:
                                renderPkRestart((RoomPkAttachment) customAttachment, contentView);
                                break;
                            case 318:
                                renderPkInvite((RoomPkAttachment) customAttachment, contentView);
                                break;

                        }
                    } else if (firstPart == 33) {
                        resetItemView(contentView);
                        // Exceptions from these game renderers are logged and swallowed, so a
                        // failing row shows whatever was set before the throw, starting from the
                        // empty bubble.
                        try {
                            if (secondPart == 336) {
                                renderFastModeOn(contentView);
                            } else if (secondPart == 337) {
                                renderFastModeOff(contentView);
                            } else if (secondPart == 331) {
                                renderGameStart(message, contentView);
                            } else if (secondPart == 333) {
                                renderGameJoin(message, contentView);
                            } else if (secondPart == 334) {
                                renderGameResult(message, contentView);
                            } else if (secondPart == 338) {
                                renderGameEnter(message, contentView);
                            }
                        } catch (Exception e) {
                            Logger.e("convert: ", e);
                        }
                    } else if (firstPart == 35) {
                        resetItemView(contentView);
                        try {
                            renderGameInvite(message, contentView);
                        } catch (Exception e) {
                            Logger.e("convert: ", e);
                        }
                    } else if (firstPart == 37 && secondPart == 371) {
                        resetItemView(contentView);
                        try {
                            renderGameRespond(message, contentView);
                        } catch (Exception e) {
                            Logger.e("convert: ", e);
                        }
                    } else if (firstPart == 41
                            && secondPart == 412){
                        resetItemView(contentView);
                        renderCarveUpGold(message,contentView);
                    } else if (firstPart == 46) {
                        // These renderers call resetItemView themselves. The click spans look up
                        // the message's current adapter position when tapped and report it
                        // through OnMessageActionListener.
                        switch (secondPart) {
                            case 465:
                                renderJoinWorldNotice(holder.getAdapterPosition(), message, contentView);
                                break;
                            case 464:
                                renderJoinWorld(holder.getAdapterPosition(), message, contentView);
                                break;
                            case 466:
                                renderFollowOwner(holder.getAdapterPosition(), message, contentView);
                                break;
                            default:
                                // Second codes not handled in this group show the not-supported
                                // text in tip colour.
                                contentView.setTextColor(tipColor);
                                contentView.setText(contentView.getResources().getText(R.string.not_support_message_tip));
                                break;
                        }
                    } else if (firstPart == 79) {
                        resetItemView(contentView);
                        if (secondPart == 791) {
                            renderRobot((RobotAttachment) customAttachment, contentView);
                        }
                    } else if (firstPart == 67) {
                        resetItemView(contentView);
                        if (secondPart == 671) {
                            renderRedPacketReceive(message, contentView);
                        } else {
                            contentView.setTextColor(tipColor);
                            contentView.setText(contentView.getResources().getText(R.string.not_support_message_tip));
                        }
                    } else if (firstPart == 100) {
                        resetItemView(contentView);
                        renderHelper((RoomHelperAttachment) customAttachment, contentView);
                    } else if (firstPart == 68) {
                        resetItemView(contentView);
                        if (secondPart == 680) {
                            RoomSendMsgAttachment attachment = (RoomSendMsgAttachment) customAttachment;
                            contentView.setText(attachment.getMsg());
                        }
                    } else {
                        // Any first code not handled above shows the not-supported text in tip
                        // colour.
                        contentView.setTextColor(tipColor);
                        contentView.setText(contentView.getResources().getText(R.string.not_support_message_tip));
                    }
                }
            } catch (UnsupportedOperationException e) {
                contentView.setTextColor(tipColor);
                contentView.setText(contentView.getResources().getText(R.string.not_support_message_tip));
            }
        }

        private void renderHelper(RoomHelperAttachment attachment, TextView contentView) {
            if (attachment == null) {
                return;
            }
            String name = attachment.getHelperName();
            String msg = attachment.getHelperContent();
            SpanBuilder builder = new SpanBuilder(contentView)
                    .append(TextUtils.isEmpty(name) ? "小助手" : name)
                    .append("：");
            int second = attachment.getSecond();
            switch (second) {
                case 1001:
                    String nick = attachment.getTargetName();
                    long nickUid = attachment.getTargetUid();
                    builder.append("@")
                            .append(nick)
                            .append(" ")
                            .append(msg);
                    // Replaces the adapter's row handler for this row only; bindMessage reinstalls
                    // it on the next bind, so a recycled holder does not keep this lambda.
                    contentView.setOnClickListener(v -> {
                        if (clickConsumer != null) {
                            disposables.add(Single.just(nickUid)
                                    .subscribe(clickConsumer));
                        }
                    });
                    break;
                case 1002:
                    int micPos = attachment.getLuckyMicPosition();
                    if (micPos < 0 || micPos > 7) {
                        builder.append(msg);
                    } else {
                        builder.append(msg)
                                .appendSpan((micPos + 1) + "号麦", new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FDED8B)));
                    }
                    break;
            }
            contentView.setText(builder.build());
        }

        /**
         * Draws a welcome line: the nick opens a user info dialog and the world name reports the
         * message's current index through onJoinWorldClick. A missing nick or world name becomes
         * empty, but the padding spaces around it remain, so both spans still cover tappable
         * spaces.
         */
        private void renderJoinWorldNotice(final int position, ChatRoomMessage message, TextView contentView) {
            resetItemView(contentView);
            if (!(message.getAttachment() instanceof JoinMiniWorldNoticeAttachment)) return;
            JoinMiniWorldNoticeAttachment attachment = (JoinMiniWorldNoticeAttachment) message.getAttachment();
            String nickName = TextUtils.isEmpty(attachment.getNick()) ? "" : attachment.getNick();
            String worldName = TextUtils.isEmpty(attachment.getWorldName()) ? "" : attachment.getWorldName();
            CharSequence content = new SpanBuilder(contentView)
                    .append("欢迎")
                    .appendSpans(" " + nickName + " ", new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            new UserInfoDialog(context, attachment.getUid()).show();
                        }
                    }, new ForegroundColorSpan(highlightColor))
                    .append("加入")
                    .appendSpans(" 【" + worldName + "】 ", new ForegroundColorSpan(highlightColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (actionListener != null) {
                                // indexOf runs at tap time, so the index is right even after trims
                                // or inserts since binding; it is -1 once the message has left the
                                // list.
                                actionListener.onJoinWorldClick(messages.indexOf(message));
                            }
                        }
                    })
                    .build();
            contentView.setText(content);
            // Installs LinkMovement as the movement method so the click spans in this text handle
            // taps.
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * Draws the world welcome with a join button. Missing world info throws
         * UnsupportedOperationException, which bindMessage turns into the not-supported text. Once
         * isJoined is true the button uses the translucent style and gets no click span, because
         * appendSpans skips the null, so markJoined and its rebind disable the button.
         */
        private void renderJoinWorld(final int position,ChatRoomMessage message, TextView contentView) {
            if (!(message.getAttachment() instanceof JoinMiniWorldAttachment)) return;
            contentView.setTextColor(Color.WHITE);
            JoinMiniWorldAttachment attachment = (JoinMiniWorldAttachment) message.getAttachment();
            final MiniWorldInWorldInfo miniWorldInWorldInfo = attachment.getMiniWorldInfo();
            if (miniWorldInWorldInfo == null) throw new UnsupportedOperationException();
            boolean hasJoined = attachment.isJoined();
            resetItemView(contentView);
            // Both button styles take the text size less 2sp, minus 0.5 and truncated, as the
            // fourth RadiusBackgroundSpan argument: a 42px text size at 3x density gives 42 - 6 -
            // 0.5 = 35.5, stored as 35. The not-joined style uses the app colour with white text;
            // the joined style uses translucent white.
            CharSequence content=new SpanBuilder(contentView)
                    .append("欢迎进入")
                    .appendSpans(" 【" + miniWorldInWorldInfo.getWorldName() + "】 ", new ForegroundColorSpan(highlightColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (actionListener != null){
                                actionListener.onJoinWorldClick(messages.indexOf(message));
                            }
                        }
                    })
                    .append("，加入小世界与小伙伴一起狂欢吧")
                    .appendSpans("加入", !hasJoined ? new RadiusBackgroundSpan(ContextCompat.getColor(contentView.getContext(), R.color.appColor), DisplayUtils.dip2px(contentView.getContext(), 8.0F),
                                     Color.WHITE,
                                    (int) (contentView.getTextSize() - DisplayUtils.sp2px(contentView.getContext(), 2.0F) - 0.5f),
                                   DisplayUtils.dip2px(contentView.getContext(), 8.0F),
                                   DisplayUtils.dip2px(contentView.getContext(), 4.0F)
                     ) : new RadiusBackgroundSpan(Color.parseColor("#4cFFFFFF"), DisplayUtils.dip2px(contentView.getContext(), 8.0F),
                                    Color.parseColor("#D8FFFFFF"),
                                    (int) (contentView.getTextSize() - DisplayUtils.sp2px(contentView.getContext(), 2.0F) - 0.5f),
                                   DisplayUtils.dip2px(contentView.getContext(), 8.0F),
                                   DisplayUtils.dip2px(contentView.getContext(), 4.0F)
                    ),
                            hasJoined?null:  new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (actionListener != null){
                                actionListener.onJoinWorldClick(messages.indexOf(message));
                            }
                        }
                    }
                    ).build();
            contentView.setText(content);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }


        /**
         * Same pattern as renderJoinWorld, for following the room owner. The nick opens the
         * owner's profile through clickConsumer, but only when user info is present, and a missing
         * user info shows a single space as the nick. The button reads 关注 with a click span that
         * reports the current index through onFollowClick, or 已关注 with the translucent style and
         * no click span once isFollow is true.
         */
        private void renderFollowOwner(final int position, ChatRoomMessage message, TextView contentView) {
            if (!(message.getAttachment() instanceof RoomFollowOwnerAttachment)) return;
            contentView.setTextColor(Color.WHITE);
            RoomFollowOwnerAttachment attachment = (RoomFollowOwnerAttachment) message.getAttachment();
            UserInfo userInfo = attachment.getUserInfo();
            String nick = userInfo == null ? " " : userInfo.getNick();
            resetItemView(contentView);
            boolean hasFollowed = attachment.isFollow();
            CharSequence content = new SpanBuilder(contentView)
                    .append("欢迎")
                    .appendSpans(" " + nick + " ", new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (clickConsumer != null){
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                if (userInfo!=null){

                                    disposables.add(Single.just(userInfo.getUid())
                                            .subscribe(clickConsumer));
                                }
                            }
                        }
                    }, new ForegroundColorSpan(highlightColor))
                    .append("关注房主不迷路哦")
                    .appendSpans(hasFollowed?"已关注":"关注", !hasFollowed ? new RadiusBackgroundSpan(ContextCompat.getColor(contentView.getContext(), R.color.appColor), DisplayUtils.dip2px(contentView.getContext(), 8.0F),
                                                    Color.WHITE,
                                                    (int) (contentView.getTextSize() - DisplayUtils.sp2px(contentView.getContext(), 2.0F) - 0.5f),
                                    DisplayUtils.dip2px(contentView.getContext(), 8.0F),
                                    DisplayUtils.dip2px(contentView.getContext(), 4.0F)
                            ) : new RadiusBackgroundSpan(Color.parseColor("#4cFFFFFF"), DisplayUtils.dip2px(contentView.getContext(), 8.0F),
                                                       Color.parseColor("#FD8399"),
                                                    (int) (contentView.getTextSize() - DisplayUtils.sp2px(contentView.getContext(), 2.0F) - 0.5f),
                                    DisplayUtils.dip2px(contentView.getContext(), 8.0F),
                                    DisplayUtils.dip2px(contentView.getContext(), 4.0F)
                            ),
                            hasFollowed?null:  new ClickSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    if (actionListener != null){
                                        actionListener.onFollowClick(messages.indexOf(message));
                                    }
                                }
                            }
                    ).build();
            contentView.setText(content);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * 接受游戏邀请回复
         *
         * @param message
         * @param contentView
         */
        private void renderGameRespond(ChatRoomMessage message, TextView contentView) {
            // Seen by the inviter: the accepter's nick in accent colour followed by the fixed
            // acceptance text.
            GameRespondAttachment attachment = (GameRespondAttachment) message.getAttachment();
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan(attachment.getImGameInfo().getNick(), new ForegroundColorSpan(accentColor))
                    .appendSpan(" 已接受你的游戏邀请，游戏准备开始 ", new ForegroundColorSpan(textColor))
                    .build();
            contentView.setText(content);
        }

        /**
         * 发起游戏邀请
         *
         * @param message
         * @param contentView
         */
        private void renderGameInvite(ChatRoomMessage message, TextView contentView) {
            // The text depends on who views it. The inviter sees their own invite with the
            // validity time and a status suffix: 1 underlined cancel, 2 accepted, 3 expired.
            // Others see the inviter's nick and game with 1 underlined accept, 2 accepted for the
            // accepter or underlined spectate for everyone else, and 3 expired. The underlines
            // carry no click span; the actions come from the row tap in MessageAdapter.onClick,
            // which this renderer leaves installed.
            ImGameAttachment attachment = (ImGameAttachment) message.getAttachment();
            SpanBuilder build;
            if (message.getFrom() == AuthModel.get().getCurrentUid()) {
                build = new SpanBuilder(contentView)
                        .appendSpan(" 你已发起 ", new ForegroundColorSpan(textColor))
                        .appendSpan("【" + attachment.getImGameInfo().getGameInfo().getGameName() + "】", new ForegroundColorSpan(accentColor))
                        .appendSpan(" 游戏, 等待玩家加入（" + ImGameMode.TIME + "秒内有效）", new ForegroundColorSpan(textColor));
                if (attachment.getImGameInfo().getStatus() == 1)
                    build.appendSpans(" 取消 ", new ForegroundColorSpan(Color.WHITE), new UnderlineSpan());
                else if (attachment.getImGameInfo().getStatus() == 2)
                    build.appendSpan(" 已接受 ", new ForegroundColorSpan(textColor));
                else if (attachment.getImGameInfo().getStatus() == 3)
                    build.appendSpan(" 已失效 ", new ForegroundColorSpan(textColor));
            } else {
                build = new SpanBuilder(contentView)
                        .appendSpan(attachment.getImGameInfo().getNick(), new ForegroundColorSpan(accentColor))
                        .appendSpan(" 发起 ", new ForegroundColorSpan(textColor))
                        .appendSpan("【" + attachment.getImGameInfo().getGameInfo().getGameName() + "】", new ForegroundColorSpan(accentColor))
                        .appendSpan(" 游戏 ", new ForegroundColorSpan(textColor));
                if (attachment.getImGameInfo().getStatus() == 1) {
                    build.appendSpans(" 接受 ", new ForegroundColorSpan(Color.parseColor("#7EFFDC")), new UnderlineSpan());
                } else if (attachment.getImGameInfo().getStatus() == 2) {
                    if (attachment.getImGameInfo().getAcceptUid() == AuthModel.get().getCurrentUid())
                        build.appendSpan(" 已接受 ", new ForegroundColorSpan(textColor));
                    else
                        build.appendSpans(" 观战 ", new ForegroundColorSpan(Color.parseColor("#7EFFDC")), new UnderlineSpan());
                } else if (attachment.getImGameInfo().getStatus() == 3) {
                    build.appendSpan(" 已失效 ", new ForegroundColorSpan(textColor));
                }
            }
            contentView.setText(build.build());
        }

        /**
         * 进入游戏房间
         *
         * @param message
         * @param contentView
         */
        private void renderGameEnter(ChatRoomMessage message, TextView contentView) {
            // The nick opens the sender's profile; the row handler is removed so only that span
            // reacts to taps.
            GameAttachment attachment = (GameAttachment) message.getAttachment();
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpans(attachment.getGameInfo().nick, new ForegroundColorSpan(accentColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (disposables == null) {
                                disposables = new CompositeDisposable();
                            }
                            if (clickConsumer != null) {
                                disposables.add(Single.just(message.getFrom())
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan(" 进入了房间 ", new ForegroundColorSpan(textColor))
                    .build();
            contentView.setText(content);
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * 房间游戏结果
         *
         * @param message
         * @param contentView
         */
        private void renderGameResult(ChatRoomMessage message, TextView contentView) {
            // The text is set from the game info fetched by ID once per game; until then the row
            // shows the empty reset bubble. A "not_draw" result names only the first winner and
            // the first loser.
            GameAttachment attachment = (GameAttachment) message.getAttachment();
            GameResultInfo.ResultBean gameResultInfo = attachment.getGameInfo().getGameResultInfo();
            if (disposables == null) {
                disposables = new CompositeDisposable();
            }
            // A cached GameInfo is replayed through Single.just so both cases share one callback.
            GameInfo knownGameInfo = gameInfos.get(gameResultInfo.getGameId());
            Disposable request = (knownGameInfo != null ? Single.just(knownGameInfo)
                    : GameModel.get().getGameInfoById(gameResultInfo.getGameId()))
                    .subscribe(gameInfo -> {
                        // Cached before the tag check, so later binds for the same game skip the
                        // lookup even when this holder has moved on.
                        gameInfos.put(gameResultInfo.getGameId(), gameInfo);
                        // The holder may have been rebound to another message before the lookup
                        // finished; bindMessage sets the tag to the bound message, so a mismatch
                        // means this result no longer belongs in this view.
                        if (contentView.getTag() != message) return;
                        CharSequence content;
                        // Any result type other than not_draw is drawn as a draw.
                        if (gameResultInfo.getResultType().equals("not_draw")) {
                            content = new SpanBuilder(contentView)
                                    .appendSpan("消息：" + "【" + gameInfo.getGameName() + "】", new ForegroundColorSpan(accentColor))
                                    .appendSpan("恭喜 ", new ForegroundColorSpan(textColor))
                                    .appendSpan(gameResultInfo.getWinners().get(0).getName(), new ForegroundColorSpan(accentColor))
                                    .appendSpan("战胜 ", new ForegroundColorSpan(textColor))
                                    .appendSpan(gameResultInfo.getFailers().get(0).getName(), new ForegroundColorSpan(accentColor))
                                    .build();
                        } else {
                            content = new SpanBuilder(contentView)
                                    .appendSpan("消息：" + "【" + gameInfo.getGameName() + "】", new ForegroundColorSpan(accentColor))
                                    .appendSpan("打成平手 ", new ForegroundColorSpan(textColor))
                                    .build();
                        }
                        contentView.setText(content);
                    });
            // A cached lookup finishes inside subscribe and is already disposed, so only lookups
            // still running are kept for clearing on detach.
            if (!request.isDisposed()) disposables.add(request);
        }

        /**
         * 加入游戏房间
         *
         * @param message
         * @param contentView
         */
        private void renderGameJoin(ChatRoomMessage message, TextView contentView) {
            // Nick and game name come from the attachment's game info. No span here is clickable,
            // and a row tap ends in onClick with uid 0, so nothing happens.
            GameAttachment attachment = (GameAttachment) message.getAttachment();
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan(attachment.getGameInfo().nick, new ForegroundColorSpan(accentColor))
                    .appendSpan("加入 ", new ForegroundColorSpan(textColor))
                    .appendSpan(attachment.getGameInfo().getGameInfo().getGameName(), new ForegroundColorSpan(accentColor))
                    .appendSpan("游戏 ", new ForegroundColorSpan(textColor))
                    .build();
            contentView.setText(content);
        }

        /**
         * 游戏开始
         *
         * @param message
         * @param contentView
         */
        private void renderGameStart(ChatRoomMessage message, TextView contentView) {
            // Same shape as renderGameJoin with the invitation wording.
            GameAttachment attachment = (GameAttachment) message.getAttachment();
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan(attachment.getGameInfo().nick, new ForegroundColorSpan(accentColor))
                    .appendSpan("发起 ", new ForegroundColorSpan(textColor))
                    .appendSpan(attachment.getGameInfo().getGameInfo().getGameName(), new ForegroundColorSpan(accentColor))
                    .appendSpan("游戏，赶紧来玩 ", new ForegroundColorSpan(textColor))
                    .build();
            contentView.setText(content);
        }

        /**
         * 快玩模式开启
         *
         * @param contentView
         */
        private void renderFastModeOn(TextView contentView) {
            // Fixed two-colour notice; fast-play off below uses the same layout.
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan("消息: ", new ForegroundColorSpan(accentColor))
                    .appendSpan("房主开启快玩模式，赶紧加入吧 ", new ForegroundColorSpan(textColor))
                    .build();
            contentView.setText(content);
        }

        /**
         * 快玩模式关闭
         *
         * @param contentView
         */
        private void renderFastModeOff(TextView contentView) {
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan("消息: ", new ForegroundColorSpan(accentColor))
                    .appendSpan("房主关闭快玩模式 ", new ForegroundColorSpan(textColor))
                    .build();
            contentView.setText(content);
        }

        /**
         * PK邀请
         *
         * @param customAttachment
         * @param contentView
         */
        private void renderPkInvite(RoomPkAttachment customAttachment, TextView contentView) {
            // Lists each invited member with a non-zero group type as a clickable nick, 进入 and a
            // team name (2 red, 1 blue, anything else unknown), each followed by a full-width
            // comma.
            Map<String, RoomPKInvitedUpMicMember> memberMap = customAttachment.getRoomPKInvitedUpMicMemberMap();
            SpanBuilder spanBuilder = new SpanBuilder(contentView)
                    .append("房主/管理员邀请");
            boolean hasTure = false;
            for (Map.Entry<String, RoomPKInvitedUpMicMember> entry : memberMap.entrySet()) {
                RoomPKInvitedUpMicMember member = entry.getValue();
                if (member.getGroupType() == 0) {
                    continue;
                }
                final RoomPKInvitedUpMicMember uid = member;
                // The member is captured for the click, and its string uid is parsed with
                // Long.parseLong at tap time, so it must be numeric.
                spanBuilder.appendSpans(member.getNick(), new ForegroundColorSpan(accentColor), new ClickSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (disposables == null) {
                            disposables = new CompositeDisposable();
                        }
                        if (clickConsumer != null) {
                            disposables.add(Single.just(Long.parseLong(uid.getUid()))
                                    .subscribe(clickConsumer));
                        }
                    }
                })
                        .append("进入");
                if (member.getGroupType() == 2) {
                    spanBuilder.appendSpan("红队", new ForegroundColorSpan(contentView.getResources().getColor(R.color.color_FB3D74)))
                            .append("，");
                } else if (member.getGroupType() == 1) {
                    spanBuilder.appendSpan("蓝队", new ForegroundColorSpan(contentView.getResources().getColor(R.color.color_3291FC)))
                            .append("，");
                } else
                    spanBuilder.appendSpan("未知队伍", new ForegroundColorSpan(whiteColor))
                            .append("，");
                hasTure = true;
            }
            // hasTure is set once any member was appended; the last character, the trailing comma,
            // is then deleted, so two members read ...A进入红队，B进入蓝队. With no listed member nothing
            // is set and the row stays the empty bubble.
            if (hasTure) {
                final Editable builder = spanBuilder.builder;
                builder.delete(builder.length() - 1, builder.length());
                // The builder itself is set as the text, and the row handler is removed for this
                // row.
                contentView.setText(builder);
                contentView.setOnClickListener(null);
            }
        }

        /**
         * Levels 4 to 7 get their own bubble drawable; any other level, including -1 after a
         * failed lookup, keeps the background already on the view.
         */
        private void applyNobleBackground(ChatRoomMessage message, View contentView) {
            int nobleLevel = -1;
            try {
                nobleLevel = NobleUtil.getNobleLevel(message);
            } catch (Exception e) {
                Logger.e("setRoomMessageBackground fail", e);
            }
            Drawable drawable = null;
            switch (nobleLevel) {
                case 4:
                    drawable = contentView.getResources().getDrawable(R.drawable.bg_room_message_noble_4);
                    break;
                case 5:
                    drawable = contentView.getResources().getDrawable(R.drawable.bg_room_message_noble_5);
                    break;
                case 6:
                    drawable = contentView.getResources().getDrawable(R.drawable.bg_room_message_noble_6);
                    break;
                case 7:
                    drawable = contentView.getResources().getDrawable(R.drawable.bg_room_message_noble_7);
                    break;
            }
            if (drawable != null) {
                contentView.setBackground(drawable);
                // Padding is set again after setBackground because a background drawable with its
                // own padding replaces the view's padding.
                contentView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            }
        }


        /**
         * The duration is inserted with %s, and vote mode 1 (most gifts) or 2 (most gift senders)
         * names the winning rule; any other mode leaves nothing between 获得 and 的团队获胜.
         */
        private void renderPkStartNotice(RoomPkAttachment customAttachment, TextView contentView) {
            RoomPkData roomPkData = customAttachment.getRoomPkData();
            SpanBuilder spanBuilder = new SpanBuilder(contentView)
                    .appendSpan(String.format(Locale.getDefault(), "管理员发起房间PK，本次PK时间为 %s 秒，获得", roomPkData.getDuration()), new ForegroundColorSpan(whiteColor));
            switch (roomPkData.getVoteMode()) {
                case 1:
                    spanBuilder.appendSpan("礼物多", new ForegroundColorSpan(whiteColor));
                    break;
                case 2:
                    spanBuilder.appendSpan("送礼人数多", new ForegroundColorSpan(whiteColor));
                    break;
            }
            spanBuilder.appendSpan("的团队获胜", new ForegroundColorSpan(whiteColor));
            contentView.setText(spanBuilder.build());
        }

        private void renderPkModeOff(TextView contentView) {
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan("管理员", new ForegroundColorSpan(whiteColor))
                    .appendSpan("关闭了", new ForegroundColorSpan(textColor))
                    .appendSpan("房间 PK 模式", new ForegroundColorSpan(whiteColor)).build();
            contentView.setText(content);
        }

        /**
         * One span in the text colour announcing the start and the duration.
         */
        private void renderPkBegin(RoomPkAttachment customAttachment, TextView contentView) {
            RoomPkData roomPkData = customAttachment.getRoomPkData();
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan(String.format(Locale.getDefault(), "PK开始啦！本次PK时间 %s 秒，快给喜欢的选手投票吧！", roomPkData.getDuration()), new ForegroundColorSpan(textColor)).build();
            contentView.setText(content);
        }


        /**
         * Same as renderPkStartNotice with the restart wording.
         */
        private void renderPkRestart(RoomPkAttachment customAttachment, TextView contentView) {
            RoomPkData roomPkData = customAttachment.getRoomPkData();
            SpanBuilder spanBuilder = new SpanBuilder(contentView)
                    .appendSpan(String.format(Locale.getDefault(), "管理员重新开始房间PK，本次PK时间为 %s 秒，获得", roomPkData.getDuration()), new ForegroundColorSpan(whiteColor));
            switch (roomPkData.getVoteMode()) {
                case 1:
                    spanBuilder.appendSpan("礼物多", new ForegroundColorSpan(whiteColor));
                    break;
                case 2:
                    spanBuilder.appendSpan("送礼人数多", new ForegroundColorSpan(whiteColor));
                    break;
            }
            spanBuilder.appendSpan("的团队获胜", new ForegroundColorSpan(whiteColor));
            contentView.setText(spanBuilder.build());
        }

        /**
         * Teams are keyed by their team number as a string, 1 blue and 2 red; without both teams
         * only the header and the result line appear. A draw shows the blue:red score and, when
         * both teams have a protector with a non-zero uid, both protectors and their scores. A win
         * shows the winner's score first, so a red win reads red:blue, then that team's protector
         * when present; the break inside the protector check leaves the switch. Any other result
         * adds only the header.
         */
        private void renderPkResult(RoomPkAttachment customAttachment, TextView contentView) {
            RoomPkData roomPkData = customAttachment.getRoomPkData();
            SpanBuilder builder = new SpanBuilder(contentView)
                    .appendSpan("本场PK结果：", new ForegroundColorSpan(whiteColor));
            Map<String, PKTeamInfo> pkTeamInfoMap = new HashMap<>();
            PKTeamInfo blueTeam = null, redTeam = null;
            if (roomPkData.getTeams() != null) {
                for (PKTeamInfo teamInfo : roomPkData.getTeams()) {
                    pkTeamInfoMap.put(String.valueOf(teamInfo.getTeam()), teamInfo);
                }
                blueTeam = pkTeamInfoMap.get(String.valueOf(1));
                redTeam = pkTeamInfoMap.get(String.valueOf(2));
            }
            switch (roomPkData.getResult()) {
                //平局
                case 0:
                    builder.appendSpan("平局！\n", new ForegroundColorSpan(whiteColor));
                    if (blueTeam != null && redTeam != null) {
                        builder.appendSpan(String.format(Locale.getDefault(), "PK值 %s : %s \n", NumberFormatUtil.format(blueTeam.getScore()), NumberFormatUtil.format(redTeam.getScore())), new ForegroundColorSpan(whiteColor));
                        UserInfo redTeamProtector = redTeam.getProtector();
                        UserInfo blueTeamProtector = blueTeam.getProtector();
                        if (redTeamProtector != null && redTeamProtector.getUid() != 0
                                && blueTeamProtector != null && blueTeamProtector.getUid() != 0) {
                            builder.appendSpan(String.format(Locale.getDefault(), "蓝队守护者：%s \n", blueTeamProtector.getNick()), new ForegroundColorSpan(whiteColor))
                                    .appendSpan(String.format(Locale.getDefault(), "蓝队守护值：%s \n", NumberFormatUtil.format(blueTeam.getProtecScore())), new ForegroundColorSpan(whiteColor))
                                    .appendSpan(String.format(Locale.getDefault(), "红队守护者：%s \n", redTeamProtector.getNick()), new ForegroundColorSpan(whiteColor))
                                    .appendSpan(String.format(Locale.getDefault(), "红队守护值：%s \n", NumberFormatUtil.format(redTeam.getProtecScore())), new ForegroundColorSpan(whiteColor));
                        }
                    }
                    break;
                //蓝队
                case 1:
                    builder.appendSpan("蓝队胜利！\n", new ForegroundColorSpan(whiteColor));
                    if (blueTeam != null && redTeam != null) {
                        builder.appendSpan(String.format(Locale.getDefault(), "PK值 %s : %s \n", NumberFormatUtil.format(blueTeam.getScore()), NumberFormatUtil.format(redTeam.getScore())), new ForegroundColorSpan(whiteColor));
                        UserInfo blueTeamProtector = blueTeam.getProtector();
                        if (blueTeamProtector == null) break;
                        builder.appendSpan(String.format(Locale.getDefault(), "胜方守护者：%s \n", blueTeamProtector.getNick()), new ForegroundColorSpan(whiteColor))
                                .appendSpan(String.format(Locale.getDefault(), "胜方守护值：%s \n", NumberFormatUtil.format(blueTeam.getProtecScore())), new ForegroundColorSpan(whiteColor));
                    }
                    break;
                //红队
                case 2:
                    builder.appendSpan("红队胜利！\n", new ForegroundColorSpan(whiteColor));
                    if (blueTeam != null && redTeam != null) {
                        builder.appendSpan(String.format(Locale.getDefault(), "PK值 %s : %s \n", NumberFormatUtil.format(redTeam.getScore()), NumberFormatUtil.format(blueTeam.getScore())), new ForegroundColorSpan(whiteColor));
                        UserInfo redTeamProtector = redTeam.getProtector();
                        if (redTeamProtector == null) break;
                        builder.appendSpan(String.format(Locale.getDefault(), "红队守护者：%s \n", redTeamProtector.getNick()), new ForegroundColorSpan(whiteColor))
                                .appendSpan(String.format(Locale.getDefault(), "红队守护值：%s \n", NumberFormatUtil.format(redTeam.getProtecScore())), new ForegroundColorSpan(whiteColor));
                    }
                    break;
            }
            contentView.setText(builder.build());
        }

        /**
         * All three parts use tipColor; the off notice below differs only in the verb.
         */
        private void renderQueueModeOn(TextView contentView) {
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan("管理员", new ForegroundColorSpan(tipColor))
                    .appendSpan("开启了", new ForegroundColorSpan(tipColor))
                    .appendSpan("排麦模式", new ForegroundColorSpan(tipColor))
                    .build();
            contentView.setText(content);
        }

        private void renderQueueModeOff(TextView contentView) {
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan("管理员", new ForegroundColorSpan(tipColor))
                    .appendSpan("关闭了", new ForegroundColorSpan(tipColor))
                    .appendSpan("排麦模式", new ForegroundColorSpan(tipColor))
                    .build();
            contentView.setText(content);
        }

        /**
         * The mic shown is IdConverter.toInteger(micPos) + 1, so a position converting to 0 reads
         * as mic 1.
         */
        private void renderMicSetByAdmin(TextView contentView, ChatRoomMessage message) {
            QueuingMicInfo micInfo = ((QueuingMicAttachment) message.getAttachment()).getQueuingMicInfo();
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan("管理员设置", new ForegroundColorSpan(tipColor))
                    .appendSpan(String.format(Locale.getDefault(), " %d 麦", IdConverter.toInteger(micInfo.getMicPos()) + 1),
                            new ForegroundColorSpan(tipColor))
                    .appendSpan("为自由麦", new ForegroundColorSpan(tipColor))
                    .build();
            contentView.setText(content);
        }

        /**
         * Same numbering as renderMicSetByAdmin, with the closing wording.
         */
        private void renderMicClosedByAdmin(TextView contentView, ChatRoomMessage message) {
            QueuingMicInfo micInfo = ((QueuingMicAttachment) message.getAttachment()).getQueuingMicInfo();
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan("管理员关闭", new ForegroundColorSpan(tipColor))
                    .appendSpan(String.format(Locale.getDefault(), " %d 麦", IdConverter.toInteger(micInfo.getMicPos()) + 1),
                            new ForegroundColorSpan(tipColor))
                    .appendSpan("自由麦", new ForegroundColorSpan(tipColor))
                    .build();
            contentView.setText(content);
        }

        /**
         * The nick comes from the message's custom extension map through
         * AppChatRoomExtensionHelper with invisible characters replaced, or 我 when the map is
         * missing; tapping it opens the sender. The row handler is removed so only the nick
         * reacts.
         */
        private void renderHqOpenedNotice(ChatRoomMessage message, TextView contentView) {
            Map<String, String> map = message.getCustomInfo();
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpans(map == null ? "我" : InvisibleCharUtil.replaceInvisible(AppChatRoomExtensionHelper.getNick(map)), new ForegroundColorSpan(Color.WHITE), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (disposables == null) {
                                disposables = new CompositeDisposable();
                            }
                            if (clickConsumer != null) {
                                disposables.add(Single.just(message.getFrom())
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan(" 之前在本房间由于不明原因退出交友匹配，此次匹配展示为上次数据", new ForegroundColorSpan(accentColor))
                    .build();
            contentView.setText(content);
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * Same nick handling as renderHqOpenedNotice, followed by the abandoned-match text.
         */
        private void renderMatchAbandoned(ChatRoomMessage message, TextView contentView) {
            Map<String, String> map = message.getCustomInfo();
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpans(map == null ? "我" : InvisibleCharUtil.replaceInvisible(AppChatRoomExtensionHelper.getNick(map)), new ForegroundColorSpan(Color.WHITE), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (disposables == null) {
                                disposables = new CompositeDisposable();
                            }
                            if (clickConsumer != null) {
                                disposables.add(Single.just(message.getFrom())
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan(" 放弃本次匹配", new ForegroundColorSpan(accentColor))
                    .build();
            contentView.setText(content);
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * Shows the love values from the first face result: each result index becomes index + 1 -
         * resultIndexStart, so with a start of 10, indexes 12 and 15 read 3,6. The trailing comma
         * is cut with substring, which throws when there are no indexes; that and any other
         * exception is only printed, leaving the empty bubble.
         */
        private void renderLoveValue(ChatRoomMessage message, TextView contentView) {
            try {
                Map<String, String> map = message.getCustomInfo();
                FaceAttachment attachment = (FaceAttachment) message.getAttachment();
                FaceReceiveInfo faceReceiveInfo = attachment.getFaceReceiveInfos().get(0);
                FaceInfo faceInfo = DynamicFaceModel.get().findFaceInfoById(faceReceiveInfo.getFaceId());
                StringBuilder sb = new StringBuilder();
                for (int id : faceReceiveInfo.getResultIndexes()) {
                    sb.append(id + 1 - faceInfo.getResultIndexStart()).append(",");
                }
                StringBuilder content = new StringBuilder(sb.substring(0, sb.length() - 1));
                CharSequence text = new SpanBuilder(contentView)
                        .appendSpans(map == null ? "我" : InvisibleCharUtil.replaceInvisible(AppChatRoomExtensionHelper.getNick(map)), new ForegroundColorSpan(Color.WHITE), new ClickSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                if (clickConsumer != null) {
                                    disposables.add(Single.just(message.getFrom())
                                            .subscribe(clickConsumer));
                                }
                            }
                        })
                        .appendSpan(" 爱心值为 " + content, new ForegroundColorSpan(accentColor))
                        .build();
                contentView.setText(text);
                contentView.setOnClickListener(null);
                contentView.setMovementMethod(LinkMovement.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Prize notices. A lucky bag prize (positive luckyBagId) names receiver, sender and bag
         * and links to the sender; otherwise second codes 261 or 262, 263 and 264 give three
         * balloon wordings linked to the winner. A count above 1 adds ' ×n'. Other second codes
         * leave spanBuilder null and the row empty.
         */
        private void renderBoxPrize(ChatRoomMessage message, TextView contentView) {
            RoomBoxPrizeAttachment attachment = (RoomBoxPrizeAttachment) message.getAttachment();
            if (attachment == null) {
                return;
            }
            final RoomBoxPrize prize = attachment.getRoomBoxPrize();
            if (prize == null) {
                return;
            }
            ClickSpan clickSpan = new ClickSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Lucky bag prizes open the sender's profile, all others the winner's.
                    UserInfoActivity.Launcher.start(context, prize.getLuckyBagId() > 0 ? prize.getSendUid() : prize.getUid());
                }
            };
            // This local shadows the highlightColor field, so highlightColor in the rest of this
            // method means color_4092fe, not the app colour.
            int highlightColor = ContextCompat.getColor(context, R.color.color_4092fe);
            SpanBuilder spanBuilder = null;
            if (prize.getLuckyBagId() > 0) {
                //666~ xx收到了xx送的xx得到了xxx×2
                spanBuilder = new SpanBuilder(contentView)
                        .appendSpan("666~", new ForegroundColorSpan(Color.WHITE))
                        .appendSpan(prize.getNick(), new ForegroundColorSpan(highlightColor))
                        .appendSpan("收到了", new ForegroundColorSpan(Color.WHITE))
                        .appendSpans(prize.getSendNick(), new ForegroundColorSpan(accentColor), clickSpan)
                        .appendSpan("送的", new ForegroundColorSpan(Color.WHITE))
                        .appendSpan(prize.getLuckyBagName(), new ForegroundColorSpan(highlightColor))
                        .appendSpan("得到了", new ForegroundColorSpan(Color.WHITE))
                        .appendSpan(prize.getPrizeName(), new ForegroundColorSpan(highlightColor));
                if (prize.getPrizeNum() > 1) {
                    spanBuilder.appendSpan(" ×" + prize.getPrizeNum(), new ForegroundColorSpan(highlightColor));
                }
            } else {
                switch (attachment.getSecond()) {
                    case 261:
                    case 262: //xx打气球获得了xxx×2
                        spanBuilder = new SpanBuilder(contentView)
                                .appendSpan("厉害了~", new ForegroundColorSpan(Color.WHITE))
                                .appendSpans(prize.getNick(), new ForegroundColorSpan(accentColor), clickSpan)
                                .appendSpan("打气球获得了", new ForegroundColorSpan(Color.WHITE))
                                .appendSpan(prize.getPrizeName(), new ForegroundColorSpan(highlightColor));
                        if (prize.getPrizeNum() > 1) {
                            spanBuilder.appendSpan(" ×" + prize.getPrizeNum(), new ForegroundColorSpan(highlightColor));
                        }
                        break;
                    case 263: //真幸运！xx打气球获得了xxx×2
                        spanBuilder = new SpanBuilder(contentView)
                                .appendSpans(prize.getNick(), new ForegroundColorSpan(accentColor), clickSpan)
                                .appendSpan("真幸运！打气球获得了", new ForegroundColorSpan(Color.WHITE))
                                .appendSpan(prize.getPrizeName(), new ForegroundColorSpan(highlightColor));
                        if (prize.getPrizeNum() > 1) {
                            spanBuilder.appendSpan(" ×" + prize.getPrizeNum(), new ForegroundColorSpan(highlightColor));
                        }
                        break;
                    case 264: //劲爆！xx在xx的房间打气球获得了xxx×2
                        spanBuilder = new SpanBuilder(contentView)
                                .appendSpan("劲爆！", new ForegroundColorSpan(Color.WHITE))
                                .appendSpans(prize.getNick(), new ForegroundColorSpan(accentColor), clickSpan)
                                .appendSpan("在", new ForegroundColorSpan(Color.WHITE))
                                .appendSpan(prize.getRoomTitle(), new ForegroundColorSpan(highlightColor))
                                .appendSpan("的房间", new ForegroundColorSpan(Color.WHITE))
                                .appendSpan("打气球获得了", new ForegroundColorSpan(Color.WHITE))
                                .appendSpan(prize.getPrizeName(), new ForegroundColorSpan(highlightColor));
                        if (prize.getPrizeNum() > 1) {
                            spanBuilder.appendSpan(" ×" + prize.getPrizeNum(), new ForegroundColorSpan(highlightColor));
                        }
                        break;
                }
            }
            if (spanBuilder != null) {
                contentView.setText(spanBuilder.build());
                contentView.setOnClickListener(null);
                contentView.setMovementMethod(LinkMovement.getInstance());
            }
        }

        /**
         * Fixed text announcing that the admin turned on high audio quality mode, all in tipColor.
         */
        private void renderFastModeOnNotice(TextView contentView) {
            contentView.setText(new SpanBuilder(contentView)
                    .appendSpan("系统提示：", new ForegroundColorSpan(tipColor))
                    .appendSpan("管理员开启高音质模式 ", new ForegroundColorSpan(tipColor))
                    .build());
        }

        /**
         * 礼物特效关闭提示
         *
         * @param contentView
         */
        private void renderGiftEffectClosed(TextView contentView) {
            // Shared by the tip with the exact gift-effect text and by custom code 20 with second
            // code 201.
            contentView.setText(new SpanBuilder(contentView)
                    .appendSpan("系统提示：", new ForegroundColorSpan(tipColor))
                    .appendSpan("管理员已关闭房间内礼物特效，点击底部“更多”图标即可开启", new ForegroundColorSpan(tipColor))
                    .build());
        }

        /**
         * Empty content leaves only the 系统提示： prefix, since appendSpan skips empty text.
         */
        private void renderSystemText(TextView contentView, String content) {
            contentView.setText(new SpanBuilder(contentView)
                    .appendSpan("系统提示：", new ForegroundColorSpan(tipColor))
                    .appendSpan(content, new ForegroundColorSpan(tipColor))
                    .build());
        }

        /**
         * Needs a RoomNoticeAttachment with notice info; its tips text follows the system prefix.
         */
        private void renderRoomNotice(TextView contentView, IMMessage message) {
            RoomNoticeAttachment attachment = (RoomNoticeAttachment) message.getAttachment();
            RoomMessageViewNoticeInfo noticeInfo = attachment.getRoomMessageViewNoticeInfo();
            contentView.setText(new SpanBuilder(contentView)
                    .appendSpan("系统提示：", new ForegroundColorSpan(tipColor))
                    .appendSpan(noticeInfo.getTips(), new ForegroundColorSpan(tipColor))
                    .build());
        }

        /**
         * One green span; empty text leaves the empty bubble.
         */
        private void renderColoredText(TextView contentView, String annotationMessage) {
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan(annotationMessage, new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_34D08B)))
                    .build();
            contentView.setText(content);
        }

        /**
         * The target's uid is a string parsed at tap time; an empty one sends nothing.
         */
        private void renderAdminSendUp(TextView contentView, RoomQueueMsgAttachment attachment) {
            String nick = InvisibleCharUtil.replaceInvisible(attachment.targetNick);
            contentView.setText(new SpanBuilder(contentView)
                    .appendSpan("管理员将 ", new ForegroundColorSpan(textColor))
                    .appendSpans(nick, new ForegroundColorSpan(accentColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (disposables == null) {
                                disposables = new CompositeDisposable();
                            }
                            if (clickConsumer != null && !TextUtils.isEmpty(attachment.uid)) {
                                disposables.add(Single.just(Long.parseLong(attachment.uid))
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan(" 抱上麦 ", new ForegroundColorSpan(textColor))
                    .build());
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * Two clickable names: the target, by its string uid and skipped when empty, and the
         * handler, by handleUid.
         */
        private void renderKickedDown(TextView contentView, RoomQueueMsgAttachment attachment) {
            String handleNick = InvisibleCharUtil.replaceInvisible(attachment.handleNick);
            String targetNick = InvisibleCharUtil.replaceInvisible(attachment.targetNick);
            contentView.setText(new SpanBuilder(contentView)
                    .appendSpans(targetNick, new ForegroundColorSpan(accentColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (disposables == null) {
                                disposables = new CompositeDisposable();
                            }
                            if (clickConsumer != null && !TextUtils.isEmpty(attachment.uid)) {
                                disposables.add(Single.just(Long.parseLong(attachment.uid))
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan(" 被 ", new ForegroundColorSpan(textColor))
                    .appendSpans(handleNick, new ForegroundColorSpan(accentColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (disposables == null) {
                                disposables = new CompositeDisposable();
                            }
                            if (clickConsumer != null) {
                                disposables.add(Single.just(attachment.handleUid)
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan(" 请下麦 ", new ForegroundColorSpan(textColor))
                    .build());
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        // 踢出房间
        private void renderKickedOut(TextView contentView, RoomQueueMsgAttachment attachment) {
            // Same two-name layout as renderKickedDown with the 请出房间 wording.
            String handleNick = InvisibleCharUtil.replaceInvisible(attachment.handleNick);
            String targetNick = InvisibleCharUtil.replaceInvisible(attachment.targetNick);
            contentView.setText(new SpanBuilder(contentView)
                    .appendSpans(targetNick, new ForegroundColorSpan(accentColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (disposables == null) {
                                disposables = new CompositeDisposable();
                            }
                            if (clickConsumer != null) {
                                disposables.add(Single.just(Long.parseLong(attachment.uid))
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan("被", new ForegroundColorSpan(textColor))
                    .appendSpans(handleNick, new ForegroundColorSpan(accentColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (clickConsumer != null) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                disposables.add(Single.just(attachment.handleUid)
                                        .subscribe(clickConsumer));
                            }

                        }
                    })
                    .appendSpan("请出房间", new ForegroundColorSpan(textColor))
                    .build());
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        //关进小黑屋
        private void renderBlacklisted(TextView contentView, RoomQueueMsgAttachment attachment) {
            // Same two-name layout with the 关进小黑屋 wording.
            String handleNick = InvisibleCharUtil.replaceInvisible(attachment.handleNick);
            String targetNick = InvisibleCharUtil.replaceInvisible(attachment.targetNick);
            contentView.setText(new SpanBuilder(contentView)
                    .appendSpans(targetNick, new ForegroundColorSpan(accentColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (clickConsumer != null && !TextUtils.isEmpty(attachment.uid)) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                disposables.add(Single.just(Long.parseLong(attachment.uid))
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan("被", new ForegroundColorSpan(textColor))
                    .appendSpans(handleNick, new ForegroundColorSpan(accentColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (clickConsumer != null && !TextUtils.isEmpty(attachment.uid)) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                disposables.add(Single.just(attachment.handleUid)
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan("关进小黑屋", new ForegroundColorSpan(textColor))
                    .build());
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * The plain rules text gets no spans; the whole row opens the community rules web page
         * instead, replacing the adapter's row handler until the next bind.
         */
        private void renderCommunityNorms(TextView contentView, String text) {
             contentView.setText(text);
             contentView.setOnClickListener(null);
             contentView.setMovementMethod(LinkMovement.getInstance());
             contentView.setOnClickListener(v -> {
                 //平台社区规范
                 CommonWebViewActivity.start(context, UriProvider.CommunityNorms());
             });
        }

        /**
         * Clears the text and restores the default bubble and padding. Most branches of
         * bindMessage call it before rendering because the holder may still show a previous
         * message.
         */
        private void resetItemView(TextView contentView) {
            contentView.setText("");
            contentView.setBackgroundResource(R.drawable.shape_room_message_bg);
            contentView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }

        /**
         * 渲染文字消息
         *
         * @param message
         */
        private void renderTextMessage(ChatRoomMessage message, TextView contentView) {
            // The nick is 我 for the current user's own messages, the sender's nick with invisible
            // characters replaced, or 神秘人 when the message brings no user info. A union thumbnail,
            // when the sender has one, leads the line.
            UserInfo fromUserInfo = NobleUtil.getUserInfo(message);
            String senderNick;
            if (fromUserInfo != null) {
                long from = fromUserInfo.getUid();
                if (from == AuthModel.get().getCurrentUid()) {
                    senderNick = "我";
                } else {
                    senderNick = InvisibleCharUtil.replaceInvisible(fromUserInfo.getNick());
                }
            } else {
                senderNick = "神秘人";
            }

            CharSequence content = newSenderBuilderWithAvatar(message, getUnionThumbnailUrl(fromUserInfo), contentView)
                    .appendSpan(senderNick, new ForegroundColorSpan(whiteColor))
                    .appendSpan("：" + message.getText(), new ForegroundColorSpan(getResources().getColor(R.color.white)))
                    .build();
            contentView.setText(content);
        }

        /**
         * Only union members with tag 1 or 2 get a thumbnail; otherwise null, which makes the
         * sender builder skip the avatar.
         */
        private String getUnionThumbnailUrl(UserInfo userInfo) {
            String unionThumb = null;
            if (userInfo != null) {
                UnionMemberVo unionMemberVo = userInfo.getUnionMemberVo();
                if (unionMemberVo != null) {
                    int unionTag = unionMemberVo.getTag();
                    if (1 == unionTag || 2 == unionTag) {
                        unionThumb = unionMemberVo.getThumbnailUrl();
                    }
                }
            }
            return unionThumb;
        }

        /**
         * Sender badges without the union avatar.
         */
        private SpanBuilder newSenderBuilder(ChatRoomMessage message, TextView contentView) {
            return newSenderBuilderWithAvatar(message, null, contentView);
        }

        /**
         * Starts a line with the sender's badges in this order: union avatar when given, official
         * sign, new-user sign, level image. Missing parts add nothing, since SpanBuilder skips
         * null drawables and empty URLs. When the user info has no level URL, the experUrl value
         * read from the message's notification is used; the avatar uses the level icon size.
         */
        private SpanBuilder newSenderBuilderWithAvatar(ChatRoomMessage message, String avatarUrl, TextView contentView) {
            UserInfo userInfo = NobleUtil.getUserInfo(message);
            String levelUrl = null;
            boolean isNewUser = false, official = false;
            if (userInfo != null) {
                UserLevelVo levelVo = userInfo.getUserLevelVo();
                if (levelVo != null) {
                    levelUrl = levelVo.getExperUrl();
                }
                isNewUser = userInfo.isNewUser();
                official = userInfo.isOfficial();
            }
            if (TextUtils.isEmpty(levelUrl)) {
                levelUrl = NobleUtil.getLevel("experUrl", message.getNotification());
            }
            if (TextUtils.isEmpty(avatarUrl)) {
                return new SpanBuilder(contentView)
                        .appendDrawable(official ? ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_type_sign_2, null) : null, signIconWidth, signIconHeight)
                        .appendDrawable(isNewUser ? ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_type_sign_1, null) : null, signIconWidth, signIconHeight)
                        .appendImage(levelUrl, levelIconWidth, levelIconHeight);
            } else {
                return new SpanBuilder(contentView)
                        .appendImage(avatarUrl, levelIconWidth, levelIconHeight)
                        .appendDrawable(official ? ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_type_sign_2, null) : null, signIconWidth, signIconHeight)
                        .appendDrawable(isNewUser ? ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_type_sign_1, null) : null, signIconWidth, signIconHeight)
                        .appendImage(levelUrl, levelIconWidth, levelIconHeight);
            }
        }

        /**
         * Draws only second codes 142 (opened) and 143 (renewed), and only with noble info
         * present; anything else leaves the empty bubble.
         */
        private void renderNobleNotice(ChatRoomMessage message, TextView contentView) {
            NobleAttachment attachment = (NobleAttachment) message.getAttachment();
            NobleInfo nobleInfo = attachment.nobleInfo;
            if (nobleInfo == null) return;
            if (attachment.getFirst() != 14) return;
            int secondPart = attachment.getSecond();
            if (secondPart != 142 && secondPart != 143)
                return;
            String nick = InvisibleCharUtil.replaceInvisible(attachment.nick);
            Drawable noticeIcon = context.getResources().getDrawable(R.drawable.ic_system_notification);
            // Keeps the icon's aspect ratio at noticeIconHeight: a 60 by 40 intrinsic icon at a
            // 42px height becomes 60 / 40.0 * 42 = 63px wide. Adding 0.0f forces float division.
            int noticeIconW = (int) (noticeIcon.getIntrinsicWidth() / (noticeIcon.getIntrinsicHeight() + 0.0f) * noticeIconHeight);
            CharSequence noticeContent = new SpanBuilder(contentView)
                    .appendDrawable(noticeIcon, noticeIconW, noticeIconHeight)
                    .appendSpan("恭喜", new ForegroundColorSpan(textColor))
                    .appendSpan(nick, new ForegroundColorSpan(accentColor))
                    .appendSpan("在房间内" + ((secondPart == 143) ?
                            "续费" : "开通") + "\"", new ForegroundColorSpan(textColor))
                    .appendSpan(nobleInfo.getName(), new ForegroundColorSpan(accentColor))
                    .append("\"")
                    .build();
            contentView.setText(noticeContent);
        }

        /**
         * Sender badges, the sender's clickable nick, 给, a new-user sign for the receiver, the
         * receiver's clickable nick, 打赏, the gift picture and ×count. A missing receive info
         * leaves the empty bubble; the new-user check is looked up with the receiver's uid.
         */
        private void renderGift(TextView contentView, GiftAttachment attachment, ChatRoomMessage message) {
            GiftReceiveInfo giftReceiveInfo = attachment.getGiftReceiveInfo();
            if (giftReceiveInfo == null) return;
            CharSequence content;
            String nick = InvisibleCharUtil.replaceInvisible(giftReceiveInfo.getNick());
            String targetNick = InvisibleCharUtil.replaceInvisible(giftReceiveInfo.getTargetNick());
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message, String.valueOf(giftReceiveInfo.getTargetUid()));
            SpanBuilder builder = newSenderBuilder(message, contentView);
            builder.appendSpans(nick, new ForegroundColorSpan(highlightColor), new ClickSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                if (clickConsumer != null) {
                                    disposables.add(Single.just(giftReceiveInfo.getUid())
                                            .subscribe(clickConsumer));
                                }
                            }
                        })
                        .appendSpan("给", new ForegroundColorSpan(whiteColor))
                        .appendDrawable(isNewUser ? ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_type_sign_1, null) : null, signIconWidth, signIconHeight)
                        .appendSpans(targetNick, new ForegroundColorSpan(highlightColor), new ClickSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                if (clickConsumer != null) {
                                    disposables.add(Single.just(giftReceiveInfo.getTargetUid())
                                            .subscribe(clickConsumer));
                                }
                            }
                        })
                        .appendSpan("打赏", new ForegroundColorSpan(whiteColor))
                        .appendImage(giftReceiveInfo.getGift() == null ? " " : giftReceiveInfo.getGift().getGiftUrl(), giftIconSize, giftIconSize)
                        .appendSpan("×" + giftReceiveInfo.getGiftNum(), new ForegroundColorSpan(whiteColor));
            content = builder.build();
            contentView.setText(content);
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * A missing attachment or robot info shows a fixed unparseable-message text. Otherwise the
         * robot's new-device sign, level image and clickable nick come before the entry text.
         */
        private void renderRobot(RobotAttachment robotAttachment, TextView contentView) {
            if (robotAttachment == null) {
                contentView.setText("系统提示：无法解析的消息");
                return;
            }
            RobotInfo robotInfo = robotAttachment.getRobotInfo();
            if (robotInfo == null) {
                contentView.setText("系统提示：无法解析的消息");
                return;
            }
            boolean isNewUser = robotInfo.isNewDevice();
            UserLevelVo levelVo = robotInfo.getUserLevelVo();
            String levelUrl = levelVo != null ? levelVo.getExperUrl() : null;
            CharSequence charSequence = new SpanBuilder(contentView)
                    .appendDrawable(isNewUser ? ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_type_sign_1, null) : null, signIconWidth
                            , signIconHeight)
                    .appendImage(levelUrl, levelIconWidth, levelIconHeight)
                    .appendSpans(robotInfo.getNick(), new ForegroundColorSpan(accentColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (disposables == null) {
                                disposables = new CompositeDisposable();
                            }
                            if (clickConsumer != null) {
                                disposables.add(Single.just(robotInfo.getUid())
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan("进入了房间", new ForegroundColorSpan(textColor))
                    .build();
            contentView.setText(charSequence);
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }


        /**
         * The entering member is the notification's source, or else its first target; with
         * neither, the nick is 神秘人 and tapping it does nothing because clickMember is null. The
         * union avatar comes from the member's userInfo extension.
         */
        private void renderEnterRoom(ChatRoomMessage message, TextView contentView) {
            ChatRoomNotification attachment = message.getNotification();
            String nick;
            ChatRoomMember member = attachment.getSource();
            String thumbUrl = null;
            if (member != null) {
                nick = InvisibleCharUtil.replaceInvisible(member.getNick());
                thumbUrl = getUnionThumbnailUrl(NobleUtil.getUserInfo("userInfo", member));
            } else {
                if (!ListUtils.isEmpty(attachment.getTargets())) {
                    member = attachment.getTargets().get(0);
                    nick = InvisibleCharUtil.replaceInvisible(member.getNick());
                    thumbUrl = getUnionThumbnailUrl(NobleUtil.getUserInfo("userInfo", member));
                } else {
                    nick = "神秘人";
                }
            }
            final ChatRoomMember clickMember = member;
            CharSequence content = newSenderBuilderWithAvatar(message, thumbUrl, contentView)
                    .appendSpans(nick, new ForegroundColorSpan(accentColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (disposables == null) {
                                disposables = new CompositeDisposable();
                            }
                            if (clickConsumer != null && clickMember != null) {
                                disposables.add(Single.just(clickMember.getUserId())
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan("进入了房间", new ForegroundColorSpan(textColor))
                    .build();
            contentView.setText(content);
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * Names only the first target even when several are listed, with that target's uid behind
         * its nick. The operator is the source member, or 管理员 with uid 0 when there is none.
         * ADD_MUTE reads as muted; any other type as unmuted.
         */
        private void renderMuteNotice(ChatRoomMessage message, TextView contentView) {
            ChatRoomNotification attachment = message.getNotification();
            List<String> targetNicks = new ArrayList<>();
            long targetUid = 0;
            if (attachment.getTargets() != null) {
                for (ChatRoomMember member : attachment.getTargets()) {
                    if (targetNicks.isEmpty()) {
                        targetUid = member.getUserId();
                    }
                    targetNicks.add(member.getNick());
                }
            }
            ChatRoomMember source = attachment.getSource();
            String nick = InvisibleCharUtil.replaceInvisible(source != null ? source.getNick() : "管理员");
            long nickUid = source != null ? source.getUserId() : 0;
            String targetNick = InvisibleCharUtil.replaceInvisible(targetNicks.get(0));
            String op = attachment.getNotifyType() == ChatRoomNotifyType.ADD_MUTE ? "禁止公屏发言" : "解除公屏禁言";
            // the first target's uid, captured by the click span below
            final long clickTargetUid = targetUid;
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpans(targetNick, new ForegroundColorSpan(accentColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (disposables == null) {
                                disposables = new CompositeDisposable();
                            }
                            if (clickConsumer != null) {
                                disposables.add(Single.just(clickTargetUid)
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan("被", new ForegroundColorSpan(textColor))
                    .appendSpans(nick, new ForegroundColorSpan(accentColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (disposables == null) {
                                disposables = new CompositeDisposable();
                            }
                            if (clickConsumer != null) {
                                disposables.add(Single.just(nickUid)
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan(op, new ForegroundColorSpan(textColor))
                    .build();
            contentView.setText(content);
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * All-mic gifts: sender badges, the clickable sender nick, 全麦打赏, the gift picture and
         * ×count.
         */
        private void renderMultiGift(TextView contentView, MultiGiftAttachment attachment, ChatRoomMessage message) {
            GiftInfo giftInfo = attachment.getMultiGiftReceiveInfo().getGift();
            CharSequence content;
            String nick = InvisibleCharUtil.replaceInvisible(attachment.getMultiGiftReceiveInfo().getNick());
            content = newSenderBuilder(message, contentView)
                    .appendSpans(nick, new ForegroundColorSpan(highlightColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (clickConsumer != null) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                disposables.add(Single.just(attachment.getMultiGiftReceiveInfo().getUid())
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan("全麦打赏", new ForegroundColorSpan(whiteColor))
                    .appendImage(giftInfo == null ? " " : giftInfo.getGiftUrl(), giftIconSize, giftIconSize)
                    .appendSpan(" ×" + attachment.getMultiGiftReceiveInfo().getGiftNum(),
                            new ForegroundColorSpan(getResources().getColor(R.color.white)))
                    .build();
            contentView.setText(content);
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * Each receiver becomes a clickable nick followed by a comma; the last character is then
         * deleted before 打赏, so receivers A and B read X给A,B打赏 followed by the gift and count.
         */
        private void renderGiftBatch(TextView contentView, GiftBatchAttachment attachment, ChatRoomMessage message) {
            GiftInfo giftInfo = attachment.getGiftMultiReceiverInfo().getGift();
            String nick = InvisibleCharUtil.replaceInvisible(attachment.getGiftMultiReceiverInfo().getNick());
            SpanBuilder spanBuilder = newSenderBuilder(message, contentView)
                    .appendSpans(nick, new ForegroundColorSpan(highlightColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (clickConsumer != null) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                disposables.add(Single.just(attachment.getGiftMultiReceiverInfo().getUid())
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan("给", new ForegroundColorSpan(getResources().getColor(R.color.white)));
            for (final GiftReceiver receiver : attachment.getGiftMultiReceiverInfo().getTargetUsers()) {
                spanBuilder.appendSpans(receiver.getNick(), new ForegroundColorSpan(highlightColor), new ClickSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                if (clickConsumer != null) {
                                    disposables.add(Single.just(receiver.getUid())
                                            .subscribe(clickConsumer));
                                }
                            }
                        })
                        .append(",");
            }
            // Edits the builder directly, which changes the text build() returns later.
            final Editable builder = spanBuilder.builder;
            builder.delete(builder.length() - 1, builder.length());
            spanBuilder.append("打赏")
                    .appendImage(giftInfo == null ? " " : giftInfo.getGiftUrl(), giftIconSize, giftIconSize)
                    .appendSpan("×" + attachment.getGiftMultiReceiverInfo().getGiftNum(),
                            new ForegroundColorSpan(getResources().getColor(R.color.white)));
            contentView.setText(spanBuilder.build());
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * The magic icon comes from MagicModel by magic id; without magic info a single space is
         * passed as the URL. needShowExplode appends 并触发特效, and the empty string otherwise adds
         * nothing.
         */
        private void renderMagicAllMic(TextView contentView, MagicAllMicAttachment attachment, ChatRoomMessage message) {
            MultiMagicReceivedInfo info = attachment.getMultiMagicReceivedInfo();
            if (info == null) {
                return;
            }
            MagicInfo magicInfo = MagicModel.get().getMagicInfo(info.getMagicId());
            String nick = InvisibleCharUtil.replaceInvisible(info.getNick());
            boolean needShowExplode = info.isNeedShowExplode();
            CharSequence content = newSenderBuilder(message, contentView)
                    .appendSpans(nick, new ForegroundColorSpan(highlightColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (clickConsumer != null) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                disposables.add(Single.just(message.getFrom())
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan("扔给全麦一个", new ForegroundColorSpan(whiteColor))
                    .appendImage(magicInfo == null ? " " : magicInfo.getIcon(), giftIconSize, giftIconSize)
                    .appendSpan(needShowExplode ? "并触发特效" : "", new ForegroundColorSpan(whiteColor))
                    .build();
            contentView.setText(content);
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }


        /**
         * Like renderGiftBatch, receivers are listed with commas and the last comma deleted, then
         * 一个, the magic icon and the optional effect suffix.
         */
        private void renderMagicBatch(TextView contentView, MagicBatchAttachment attachment, ChatRoomMessage message) {
            MagicMultiReceiverInfo info = attachment.getMagicMultiReceiverInfo();
            if (info == null) {
                return;
            }
            MagicInfo magicInfo = MagicModel.get().getMagicInfo(info.getMagicId());
            String nick = InvisibleCharUtil.replaceInvisible(info.getNick());
            boolean needShowExplode = info.isNeedShowExplode();
            SpanBuilder builder = newSenderBuilder(message, contentView)
                    .appendSpans(nick, new ForegroundColorSpan(highlightColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (clickConsumer != null) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                disposables.add(Single.just(message.getFrom())
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan("扔给", new ForegroundColorSpan(whiteColor));
            for (final MagicReceiver receiver : info.getTargetUsers()) {
                builder.appendSpans(receiver.getNick(), new ForegroundColorSpan(highlightColor), new ClickSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                if (clickConsumer != null) {
                                    disposables.add(Single.just(receiver.getUid())
                                            .subscribe(clickConsumer));
                                }
                            }
                        })
                        .append(",");
            }
            final Editable builder1 = builder.builder;
            builder1.delete(builder1.length() - 1, builder1.length());
            CharSequence content = builder.appendSpan("一个", new ForegroundColorSpan(whiteColor))
                    .appendImage(magicInfo == null ? " " : magicInfo.getIcon(), giftIconSize, giftIconSize)
                    .appendSpan(needShowExplode ? "并触发特效" : "", new ForegroundColorSpan(whiteColor))
                    .build();
            contentView.setText(content);
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * Single-target magic: the sender nick opens the message sender, and the target gets the
         * new-user sign when flagged and opens the target uid.
         */
        private void renderMagic(TextView contentView, MagicAttachment attachment, ChatRoomMessage message) {
            MagicReceivedInfo info = attachment.getMagicReceivedInfo();
            if (info == null) {
                return;
            }
            MagicInfo magicInfo = MagicModel.get().getMagicInfo(info.getMagicId());
            boolean needShowExplode = info.isNeedShowExplodeEffect();
            String nick = InvisibleCharUtil.replaceInvisible(info.getNick());
            String targetNick = InvisibleCharUtil.replaceInvisible(info.getTargetNick());
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message, String.valueOf(info.getTargetUid()));
            CharSequence content = newSenderBuilder(message, contentView)
                    .appendSpans(nick, new ForegroundColorSpan(highlightColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (clickConsumer != null) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                disposables.add(Single.just(message.getFrom())
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan("扔给", new ForegroundColorSpan(whiteColor))
                    .appendDrawable(isNewUser ? ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_type_sign_1, null) : null, signIconWidth, signIconHeight)
                    .appendSpans(targetNick, new ForegroundColorSpan(highlightColor), new ClickSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (clickConsumer != null) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                disposables.add(Single.just(info.getTargetUid())
                                        .subscribe(clickConsumer));
                            }
                        }
                    })
                    .appendSpan("一个", new ForegroundColorSpan(whiteColor))
                    .appendImage(magicInfo == null ? " " : magicInfo.getIcon(), giftIconSize, giftIconSize)
                    .appendSpan(needShowExplode ? "并触发特效" : "", new ForegroundColorSpan(whiteColor))
                    .build();
            contentView.setText(content);
            contentView.setOnClickListener(null);
            contentView.setMovementMethod(LinkMovement.getInstance());
        }

        /**
         * 房间内表情动态
         */
        private void renderFace(TextView contentView, FaceAttachment attachment, ChatRoomMessage message) {
            // Builds one line per face result that has result indexes and a known face, skipping
            // entries that fail either check. Each line repeats the message sender's badges and
            // union avatar, then the face owner's nick (我 for the current user), a colon and one
            // picture per result index. The text is set after each line on the growing allContent,
            // so with no qualifying entry the row stays the empty bubble.
            CharSequence content;
            List<FaceReceiveInfo> faceReceiveInfos = attachment.getFaceReceiveInfos();
            UnionMemberVo unionMemberVo = attachment.getUnionMemberVo();
            String unionThumb = null;
            if (unionMemberVo != null) {
                int unionTag = unionMemberVo.getTag();
                if (1 == unionTag || 2 == unionTag) {
                    unionThumb = unionMemberVo.getThumbnailUrl();
                }
            }
            SpannableStringBuilder allContent = new SpannableStringBuilder();
            for (int i = 0; i < faceReceiveInfos.size(); i++) {
                FaceReceiveInfo faceReceiveInfo = faceReceiveInfos.get(i);
                FaceInfo faceInfo = DynamicFaceModel.get().findFaceInfoById(faceReceiveInfo.getFaceId());
                if (faceReceiveInfo.getResultIndexes() == null || faceReceiveInfo.getResultIndexes().size() <= 0 || faceInfo == null)
                    continue;
                final long uid = faceReceiveInfo.getUid();
                String nick;
                if (uid != AuthModel.get().getCurrentUid()) {
                    nick = InvisibleCharUtil.replaceInvisible(faceReceiveInfo.getNick());
                } else {
                    nick = "我";
                }
                SpanBuilder spanBuilder = newSenderBuilderWithAvatar(message, unionThumb, contentView)
                        .appendSpans(nick, new ForegroundColorSpan(whiteColor), new ClickSpan() {
                            @SuppressLint("CheckResult")
                            @Override
                            public void onClick(@NonNull View widget) {
                                if (disposables == null) {
                                    disposables = new CompositeDisposable();
                                }
                                if (clickConsumer != null) {
                                    disposables.add(Single.just(uid)
                                            .subscribe(clickConsumer));
                                }
                            }
                        })
                        .appendSpan("：", new ForegroundColorSpan(textColor));
                List<Integer> receiveIndexes = faceReceiveInfo.getResultIndexes();
                // Pictures default to faceSize squares. Dice (id 17 or shaizi) keep the width and
                // take height w / 1.36, so 90px becomes 66px high; cards (id 24 or pukepai) use
                // largeFaceSize width and height w / 0.7, so 66px wide becomes 94px high.
                int w = faceSize;
                int h = faceSize;
                for (int index : receiveIndexes) {
                    if (faceInfo.getId() == 17 || "shaizi".equals(faceInfo.getENName())) {
                        h = (int) (w / 1.36f);
                    }
                    if (faceInfo.getId() == 24 || "pukepai".equals(faceInfo.getENName())) {
                        w = largeFaceSize;
                        h = (int) (w / 0.7f);
                    }
                    spanBuilder.appendImage(faceInfo.getFacePath(index), w, h);
                }
                spanBuilder.append(faceReceiveInfos.size() - 1 != i ? "\n" : "");
                // append copies the built text and its spans into allContent.
                content = allContent.append(spanBuilder.build());
                contentView.setText(content);
                contentView.setOnClickListener(null);
                contentView.setMovementMethod(LinkMovement.getInstance());
            }
        }

        /**
         * Auction notices by second code: 11 is the start; 12 is the end, naming the top bidder
         * (curMaxUid above 0) with the first rival's amount and the auctioneer, or a no-bid
         * ending; any other code is a bid by the nick from the custom extension with the first
         * rival's amount. Names in the end notice come from UserInfoHelper by uid string.
         */
        private void renderAuction(ChatRoomMessage message, TextView contentView, CustomAttachment customAttachment) {
            CharSequence content;
            SpanBuilder spanBuilder;
            String nick = AppChatRoomExtensionHelper.getNick(message.getCustomInfo());
            if (nick == null) nick = "";
            AuctionAttachment attachment = ((AuctionAttachment) customAttachment);
            spanBuilder = new SpanBuilder(contentView);
            if (customAttachment.getSecond() == 11) {
                spanBuilder.appendSpan("房主 开启了竞拍", new ForegroundColorSpan(highlightColor));
            } else if (customAttachment.getSecond() == 12) {
                if (attachment.getAuctionInfo().getCurMaxUid() > 0) {
                    String winnerName = UserInfoHelper.getUserDisplayName("" + attachment.getAuctionInfo().getCurMaxUid());
                    String auctioneerName = UserInfoHelper.getUserDisplayName("" + attachment.getAuctionInfo().getAuctUid());
                    spanBuilder.appendSpan(winnerName, new ForegroundColorSpan(highlightColor))
                            .append(" 以" + attachment.getAuctionInfo().getRivals().get(0).getAuctMoney() + "D币拍下 ")
                            .appendSpan(auctioneerName, new ForegroundColorSpan(highlightColor));
                } else {
                    spanBuilder.appendSpan("房主 " + " 结束了竞拍，当前暂无人出价", new ForegroundColorSpan(highlightColor));
                }
            } else {
                spanBuilder.appendSpan(nick, new ForegroundColorSpan(highlightColor))
                        .append(" 出价" + attachment.getAuctionInfo().getRivals().get(0).getAuctMoney() + "D币");
            }
            content = spanBuilder.build();
            contentView.setText(content);
        }

        /**
         * 房间消息，如：xxx关注了房主，xxx分享了房间
         *
         * @param tip
         * @param contentView
         */
        private void renderRoomTip(TextView contentView, RoomTipAttachment tip, ChatRoomMessage message) {
            // Second code 21 reads as sharing the room, anything else as following the owner. An
            // empty nick is written back to the attachment as an empty string, and appendSpan then
            // skips it.
            CharSequence content;
            if (TextUtils.isEmpty(tip.getNick())) {
                tip.setNick("");
            }
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message);
            content = new SpanBuilder(contentView)
                    .appendDrawable(isNewUser ? ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_type_sign_1, null) : null, signIconWidth, signIconHeight)
                    .appendSpan(InvisibleCharUtil.replaceInvisible(tip.getNick()), new ForegroundColorSpan(accentColor))
                    .appendSpan(tip.getSecond() == 21 ? " 分享了房间" : " 关注了房主", new ForegroundColorSpan(textColor))
                    .build();
            contentView.setText(content);
        }

        /**
         * Sign-in reward notice with the nick and gold amount in accent colour; other attachments
         * leave the empty bubble.
         */
        private void renderCarveUpGold(ChatRoomMessage message,TextView contentView){
            if (!(message.getAttachment()instanceof CarveUpGoldAttachment))return;
            CarveUpGoldAttachment attachment = (CarveUpGoldAttachment) message.getAttachment();
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan("【签到瓜分百万】哇塞，恭喜 ",new ForegroundColorSpan(textColor))
                    .appendSpan(attachment.getNick()+" ",new ForegroundColorSpan(accentColor))
                    .appendSpan("签到获得 ",new ForegroundColorSpan(textColor))
                    .appendSpan(attachment.getGoldNum()+"D币",new ForegroundColorSpan(accentColor))
                    .appendSpan("！",new ForegroundColorSpan(textColor))
                    .build();
            contentView.setText(content);
        }

        /**
         * By operator precedence the trailing space goes only with a real nick: an empty receive
         * nick shows 神秘人 with no space, while nick A shows 'A '. The sender nick works the same
         * way.
         */
        private void renderRedPacketReceive(ChatRoomMessage message, TextView contentView) {
            if (!(message.getAttachment() instanceof NewRedPacketReceiveAttachment))
                return;
            NewRedPacketReceiveAttachment nRPRA = (NewRedPacketReceiveAttachment) message.getAttachment();
            if (nRPRA == null) return;
            CharSequence content = new SpanBuilder(contentView)
                    .appendSpan(TextUtils.isEmpty(nRPRA.getReceiveNick()) ? "神秘人" : nRPRA.getReceiveNick() + " ",
                            new ForegroundColorSpan(accentColor))
                    .appendSpan("领取了 ", new ForegroundColorSpan(textColor))
                    .appendSpan(TextUtils.isEmpty(nRPRA.getSendNick()) ? "神秘人" : nRPRA.getSendNick() + " ",
                            new ForegroundColorSpan(accentColor))
                    .appendSpan("土豪撒的 ", new ForegroundColorSpan(textColor))
                    .appendSpan(nRPRA.getClaimedAmount() + "D币",
                            new ForegroundColorSpan(accentColor))
                    .build();
            contentView.setText(content);
        }
    }

    /**
     * Sets the flag directly without touching the bottom tip; false makes new messages show the
     * tip instead of scrolling.
     */
    public void setNeedAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * Called from MessageAdapter.onClick for the current user's own invite that they did not
     * accept themselves and that is still open at status 1 or already at status 2.
     */
    public interface OnGameInviteClickListener {
        void onGameInviteClick(ChatRoomMessage message, ImGameInfo imGameInfo);
    }

    /**
     * Positions passed here are adapter positions looked up at tap time, meant for markFollowed
     * and markJoined.
     */
    public interface OnMessageActionListener {
        /**
         * Fires only for the tip with the exact room notice hint text.
         */
        void onNoticeClick();

        /**
         * postion is the message's index at tap time, -1 if it has left the list; it is meant for
         * markFollowed.
         */
        void onFollowClick(int postion);

        /**
         * packetId is always positive here; zero or negative ids are not reported.
         */
        void onRedPacketClick(long packetId);

        /**
         * Called from both join-world renderers; the index is meant for markJoined.
         */
        void onJoinWorldClick(int position);

    }

    /**
     * Return true to consume the long press.
     */
    public interface OnMessageLongClickListener {
        boolean onMessageLongClick(View view);
    }

    /**
     * Collects styled pieces into one SpannableStringBuilder. Each append method skips empty text,
     * null drawables and empty URLs, so a missing nick or badge leaves no gap; each image or
     * drawable occupies one '-' character covered by a RoomTextSpan. build() returns the live
     * builder, not a copy.
     */
    public static class SpanBuilder {

        /**
         * Read directly by MessageAdapter (renderPkInvite, renderGiftBatch, renderMagicBatch) to
         * delete a trailing separator; such edits change the text build() returns.
         */
        private SpannableStringBuilder builder;
        /**
         * Handed to each URL image span.
         */
        private TextView mContentView;

        public SpanBuilder(TextView contentView) {
            this.builder = new SpannableStringBuilder();
            mContentView = contentView;
        }

        /**
         * Plain text with no span.
         */
        public SpanBuilder append(CharSequence text) {
            if (TextUtils.isEmpty(text)) {
                return this;
            }
            builder.append(text);
            return this;
        }

        public SpanBuilder appendText(CharSequence text) {
            return append(text);
        }

        /**
         * SPAN_INCLUSIVE_EXCLUSIVE means text appended after the placeholder does not join the
         * span. A fully transparent ColorDrawable is passed as the initial drawable.
         */
        public SpanBuilder appendImage(String url) {
            if (TextUtils.isEmpty(url)) {
                return this;
            }
            int start = builder.length();
            builder.append("-");
            RoomTextSpan span = new RoomTextSpan(new ColorDrawable(0x0), mContentView, url);
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Same as above with an explicit picture size in pixels.
         */
        public SpanBuilder appendImage(String url, int width, int height) {
            if (TextUtils.isEmpty(url)) {
                return this;
            }
            int start = builder.length();
            builder.append("-");
            RoomTextSpan span = new RoomTextSpan(new ColorDrawable(0x0), mContentView, url, width, height);
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets the bounds on the given drawable object itself, then places it on a one-character
         * placeholder. A null drawable adds nothing, which is how callers make sign icons
         * conditional.
         */
        public SpanBuilder appendDrawable(Drawable drawable, int w, int h) {
            if (drawable == null) {
                return this;
            }
            drawable.setBounds(0, 0, w, h);
            int start = builder.length();
            builder.append("-");
            RoomTextSpan span = new RoomTextSpan(drawable);
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * One span over the whole appended text.
         */
        public SpanBuilder appendSpan(CharSequence text, Object span) {
            if (TextUtils.isEmpty(text)) {
                return this;
            }
            int start = builder.length();
            builder.append(text);
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Each non-null span covers the same range; callers pass null to leave a span out, as the
         * join and follow buttons do with their click span once done. Setting a span object
         * already in this builder moves it rather than adding a second copy.
         */
        public SpanBuilder appendSpans(CharSequence text, Object... spans) {
            if (TextUtils.isEmpty(text)) {
                return this;
            }
            int start = builder.length();
            builder.append(text);
            for (int index = 0; index < spans.length; index++) {
                Object span = spans[index];
                if (span == null) continue;
                builder.setSpan(span, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /**
         * A label picture (such as a room's tag) followed by a space; an empty URL adds nothing.
         */
        public SpanBuilder appendLabel(String url) {
            if (TextUtils.isEmpty(url)) {
                return this;
            }
            return appendImage(url).append(" ");
        }

        /**
         * Returns the builder itself, so later appends or deletes on this SpanBuilder still change
         * text already handed out.
         */
        public SpannableStringBuilder build() {
            return builder;
        }
    }

    /**
     * Keeps the row's only used view, the tv_content TextView of list_item_chatrrom_msg, which
     * bindMessage restyles on every bind.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        MessageViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
