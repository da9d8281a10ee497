/*
 * Binds a home-list room item to a HomeRoom. It fills a cover image, a badge image, an avatar
 * image, an online-count text and a title text; a LivingIconView is also found by id but never
 * updated here. setRoom stores the room and sets dirty bit 0x1, and invalidateAll sets bit 0x2.
 * Either bit makes executeBindings read the room's fields, build the online label and decide the
 * boolean for the avatar, then push the values through ViewAdapter and TextViewBindingAdapter.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.erban.ui.widget.LivingIconView;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;

public class HomeRoomItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray SPARSE_VIEW_IDS = new SparseIntArray();

    static {
        // Only the living icon is located by id; it lands in slot 6 and its tag is left alone.
        SPARSE_VIEW_IDS.put(R.id.liv_living_icon, 6);
    }

    @NonNull
    public final RoundedImageView cover;
    @NonNull
    public final ImageView badge;
    @NonNull
    public final LivingIconView livingIcon;
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final RoundedImageView avatar;
    @NonNull
    public final TextView onlineText;
    @NonNull
    public final TextView titleText;
    /**
     * Bit 0x1 means a new room and bit 0x2 a full rebind; the initial -1 is replaced by 0x2 in the
     * constructor.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private HomeRoom room;

    public HomeRoomItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, INCLUDES, SPARSE_VIEW_IDS);
        this.cover = (RoundedImageView) bindings[1];
        this.cover.setTag(null);
        this.badge = (ImageView) bindings[3];
        this.badge.setTag(null);
        this.livingIcon = (LivingIconView) bindings[6];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.avatar = (RoundedImageView) bindings[4];
        this.avatar.setTag(null);
        this.onlineText = (TextView) bindings[2];
        this.onlineText.setTag(null);
        this.titleText = (TextView) bindings[5];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 10 is the room variable, matching the id notified in setRoom.
        if (10 == variableId) {
            setRoom((HomeRoom) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setRoom(@Nullable HomeRoom room) {
        this.room = room;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setRoom arriving mid-bind
            // leaves its bit for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String roomPwd = null;
        // Defaults used when room is null: a count of 0, null strings and a false flag.
        long onlineNum = 0;
        String title = null;
        String avatar1 = null;
        String badge = null;
        String onlineText = null;
        boolean live = false;
        HomeRoom room = this.room;

        if ((dirtyFlags & 0x3L) != 0) {


            if (room != null) {
                // read room.roomPwd
                roomPwd = room.getRoomPwd();
                // read room.onlineNum
                onlineNum = room.getOnlineNum();
                // read room.title, room.avatar and room.badge
                title = room.getTitle();
                avatar1 = room.getAvatar();
                badge = room.getBadge();
            }


            // read room.onlineNum + @string/online_text
            onlineText = (onlineNum) + (this.onlineText.getResources().getString(R.string.online_text));
            // read !TextUtils.isEmpty(room.roomPwd)
            live = !TextUtils.isEmpty(roomPwd);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ViewAdapter.setNomalUrl(this.cover, avatar1);
            ViewAdapter.setNomalUrl(this.badge, badge);
            // The avatar view receives the boolean, not the avatar field; that field goes to the
            // cover above.
            ViewAdapter.setAvatarUrl(this.avatar, live);
            TextViewBindingAdapter.setText(this.onlineText, onlineText);
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
