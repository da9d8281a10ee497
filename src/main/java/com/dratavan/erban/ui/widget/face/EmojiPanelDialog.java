/*
 * onCreate decides the content once. A null list from DynamicFaceModel means the faces are not
 * loaded, so a loading text is shown and nothing else is built. Otherwise the list is copied,
 * passed through the filter if one is set, and shown as a five-column grid. A tap calls sendFace
 * and closes the panel without waiting for the send. sendFace wraps a single FaceReceiveInfo for
 * the logged-in user in a FaceAttachment and sends it to the current room. On success it adds the
 * sent message to the local messages and posts a ReceiveFaceEvent; on failure it shows a toast.
 */
package com.dratavan.erban.ui.widget.face;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoadUtils;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.event.ReceiveFaceEvent;
import com.dratavan.xchat_android_core.room.face.DynamicFaceModel;
import com.dratavan.xchat_android_core.room.face.FaceInfo;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The room's face panel: a grid of the faces (as the filter leaves them). Tapping one sends it on
 * the user's own seat (a face with a result ends on a picture picked here) and closes the panel.
 * While the faces are not loaded the panel says so.
 */
public class EmojiPanelDialog extends BottomSheetDialog {
    private static final int COLUMNS = 5;

    /**
     * Takes the faces (a copy of the loaded list, free to change) and gives those to show.
     */
    public interface FaceFilter {
        List<FaceInfo> filter(List<FaceInfo> faceInfos);
    }

    /**
     * One generator per dialog, used only to pick a face's result index.
     */
    private final Random random = new Random();
    /**
     * Read only in onCreate, so it must be set before the panel is first shown.
     */
    private FaceFilter faceFilter;

    public EmojiPanelDialog(Context context) {
        super(context);
    }

    public void setFaceFilter(FaceFilter faceFilter) {
        this.faceFilter = faceFilter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<FaceInfo> loaded = DynamicFaceModel.get().getFaceInfos();
        // Only null counts as not loaded; an empty list gives an empty grid. The panel keeps the
        // loading text even if the faces arrive while it is open.
        if (loaded == null) {
            TextView loadingView = new TextView(getContext());
            loadingView.setText(R.string.face_loading);
            loadingView.setGravity(Gravity.CENTER);
            loadingView.setMinHeight(UIUtil.dip2px(getContext(), 120));
            setContentView(loadingView);
            return;
        }
        // The filter works on this copy, so changes it makes never reach the model's list.
        List<FaceInfo> faces = new ArrayList<>(loaded);
        if (faceFilter != null) {
            // The filter's result replaces the list outright; a null result becomes an empty grid
            // through FaceAdapter.
            faces = faceFilter.filter(faces);
        }
        RecyclerView grid = new RecyclerView(getContext());
        int padding = UIUtil.dip2px(getContext(), 10);
        grid.setPadding(padding, padding, padding, padding);
        grid.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        grid.setAdapter(new FaceAdapter(faces));
        setContentView(grid);
    }

    private void sendFace(FaceInfo faceInfo) {
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        long roomId = AvRoomDataManager.get().getRoomId();
        // With no cached login user, or a room id of 0, nothing is sent, though the tap still
        // closes the panel.
        if (userInfo == null || roomId == 0) {
            return;
        }
        final List<FaceReceiveInfo> receiveInfos = new ArrayList<>();
        FaceReceiveInfo receiveInfo = new FaceReceiveInfo();
        receiveInfo.setFaceId(faceInfo.getId());
        receiveInfo.setUid(userInfo.getUid());
        receiveInfo.setNick(userInfo.getNick());
        // A result is picked only when end > 0 and start <= end. It is uniform over start..end
        // inclusive: with start 1 and end 6, 1 + nextInt(6) gives 1 to 6. The bound is at least 1,
        // so nextInt never throws.
        if (faceInfo.getResultIndexEnd() > 0 && faceInfo.getResultIndexStart() <= faceInfo.getResultIndexEnd()) {
            List<Integer> indexes = new ArrayList<>();
            indexes.add(faceInfo.getResultIndexStart()
                    + random.nextInt(faceInfo.getResultIndexEnd() - faceInfo.getResultIndexStart() + 1));
            receiveInfo.setResultIndexes(indexes);
        }
        receiveInfos.add(receiveInfo);
        FaceAttachment attachment = new FaceAttachment(9, 91);
        attachment.setUid(userInfo.getUid());
        attachment.setFaceReceiveInfos(receiveInfos);
        // Noble info goes on the attachment only when the user has it.
        if (userInfo.getNobleInfo() != null) {
            attachment.setNobleUsers(userInfo.getNobleInfo());
        }
        ChatRoomMessage message = ChatRoomMessageBuilder.createCustomMessage(roomId, attachment);
        IMNetEaseManager.get().sendChatRoomMessage(message, false)
                .subscribe(sent -> {
                    IMNetEaseManager.get().addMessages(sent);
                    EventBus.getDefault().post(new ReceiveFaceEvent(receiveInfos));
                }, throwable -> {
                    // Falls back to a fixed text when the error has no message. The toast uses the
                    // application context, which outlives the panel that closes right after the
                    // send starts.
                    String text = throwable.getMessage() != null ? throwable.getMessage() : "发送失败";
                    Toast.makeText(getContext().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                });
    }

    private class FaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<FaceInfo> faces;

        FaceAdapter(List<FaceInfo> faces) {
            // A null list from the filter becomes an empty one, so getItemCount and the binds
            // never see null.
            this.faces = faces == null ? new ArrayList<FaceInfo>() : faces;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            int size = UIUtil.dip2px(parent.getContext(), 56);
            // Each cell fills its column's width at a fixed height of 56, converted by
            // UIUtil.dip2px, with the image fitted inside.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            FaceInfo faceInfo = faces.get(position);
            // The thumbnail is the face's path at index 0.
            ImageLoadUtils.loadImage(getContext(), faceInfo.getFacePath(0), (ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so a
                    // stale holder with NO_POSITION does nothing.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    sendFace(faces.get(position));
                    // Closes right after sendFace returns, whether or not a message was actually
                    // sent.
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return faces.size();
        }
    }
}
