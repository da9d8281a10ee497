/*
 * Binds a gift broadcast layout to an AllServiceGiftProtocol.DataBean: sender and receiver avatars
 * and names, the gift image, a count line and a room line. setData stores the bean and marks bit
 * 0x1. executeBindings reads every field of the bean in one pass and writes all seven bound views
 * together whenever that bit or the invalidateAll bit is set. No observables are registered, so
 * changing fields inside the same bean later updates nothing until setData or invalidateAll is
 * called again.
 */
package com.dratavan.erban.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dratavan.erban.R;

public class GiftBroadcastBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These four views have no binding expression and are found by id in slots 8 to 11, after
        // the tagged views in slots 1 to 7.
        sViewsWithIds.put(R.id.benefactor_container, 8);
        sViewsWithIds.put(R.id.give_text, 9);
        sViewsWithIds.put(R.id.receiver_container, 10);
        sViewsWithIds.put(R.id.gift_light_container, 11);
    }
    // views
    @NonNull
    public final com.dratavan.erban.common.widget.CircleImageView benefactorAvatar;
    @NonNull
    public final android.widget.LinearLayout benefactorContainer;
    @NonNull
    public final android.widget.TextView benefactorName;
    @NonNull
    public final android.widget.ImageView giftImage;
    @NonNull
    public final android.widget.FrameLayout giftLightContainer;
    @NonNull
    public final android.widget.TextView giftCountText;
    @NonNull
    public final android.widget.TextView giveText;
    @NonNull
    public final com.dratavan.erban.common.widget.CircleImageView receiverAvatar;
    @NonNull
    public final android.widget.LinearLayout receiverContainer;
    @NonNull
    public final android.widget.TextView receiverName;
    @NonNull
    public final android.widget.TextView roomNoText;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // variables
    private com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol.DataBean mData;

    public GiftBroadcastBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observables are tracked, which is why onFieldChange handles no cases.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.benefactorAvatar = (com.dratavan.erban.common.widget.CircleImageView) bindings[2];
        this.benefactorAvatar.setTag(null);
        // Views found by id keep their tags. Only the tagged, bound views get setTag(null).
        this.benefactorContainer = (android.widget.LinearLayout) bindings[8];
        this.benefactorName = (android.widget.TextView) bindings[3];
        this.benefactorName.setTag(null);
        this.giftImage = (android.widget.ImageView) bindings[7];
        this.giftImage.setTag(null);
        this.giftLightContainer = (android.widget.FrameLayout) bindings[11];
        this.giftCountText = (android.widget.TextView) bindings[6];
        this.giftCountText.setTag(null);
        this.giveText = (android.widget.TextView) bindings[9];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.receiverAvatar = (com.dratavan.erban.common.widget.CircleImageView) bindings[4];
        this.receiverAvatar.setTag(null);
        this.receiverContainer = (android.widget.LinearLayout) bindings[10];
        this.receiverName = (android.widget.TextView) bindings[5];
        this.receiverName.setTag(null);
        this.roomNoText = (android.widget.TextView) bindings[1];
        this.roomNoText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the invalidateAll bit, which the 0x3
                // mask picks up, so the first pass binds everything.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 6 is accepted, and it goes to setData. Other ids return false.
        if (6 == variableId) {
            setData((com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol.DataBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The bean reference is stored, not copied, so its fields are read only when executeBindings
     * runs.
     */
    public void setData(@Nullable com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol.DataBean Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock so that a setData arriving during binding
        // triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int dataGiftNum = 0;
        java.lang.String dataRecvUserNickRoomNoTextAndroidStringCircusee = null;
        java.lang.String dataSendUserAvatar = null;
        java.lang.String dataGiftUrl = null;
        java.lang.String stringXDataGiftNumRoomNoTextResourcesGetStringClickGo = null;
        java.lang.String dataSendUserNick = null;
        java.lang.String dataRecvUserAvatar = null;
        java.lang.String dataRecvUserNick = null;
        com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol.DataBean data = mData;
        long dataRoomErbanNo = 0;
        java.lang.String stringXDataGiftNum = null;

        // Example: giftNum 3 gives the x string followed by "3"; roomErbanNo 1234 gives the
        // click_go string, then "1234", then the circusee string. The receiver nick is not part of
        // the room line.
        if ((dirtyFlags & 0x3L) != 0) {


                // With null data, giftNum and roomErbanNo stay 0, so the count and room texts
                // still show 0, while names and image URLs stay null.
                if (data != null) {
                    // read data.giftNum
                    dataGiftNum = data.getGiftNum();
                    // read data.giftUrl
                    dataGiftUrl = data.getGiftUrl();
                    // read data.recvUserNick
                    dataRecvUserNick = data.getRecvUserNick();
                    // read data.sendUserAvatar
                    dataSendUserAvatar = data.getSendUserAvatar();
                    // read data.sendUserNick
                    dataSendUserNick = data.getSendUserNick();
                    // read data.recvUserAvatar
                    dataRecvUserAvatar = data.getRecvUserAvatar();
                    // read data.roomErbanNo
                    dataRoomErbanNo = data.getRoomErbanNo();
                }


                // read @string/x + data.giftNum
                stringXDataGiftNum = giftCountText.getResources().getString(R.string.x) + dataGiftNum;
                // read @string/click_go + data.roomErbanNo
                stringXDataGiftNumRoomNoTextResourcesGetStringClickGo = roomNoText.getResources().getString(R.string.click_go) + dataRoomErbanNo;
            // read @string/circusee
            dataRecvUserNickRoomNoTextAndroidStringCircusee = stringXDataGiftNumRoomNoTextResourcesGetStringClickGo + roomNoText.getResources().getString(R.string.circusee);
        }
        // All seven views are written whenever data or invalidateAll is dirty; nothing is updated
        // field by field.
        if ((dirtyFlags & 0x3L) != 0) {

            com.dratavan.erban.bindadapter.ViewAdapter.setAvatarUrl(this.benefactorAvatar, dataSendUserAvatar);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.benefactorName, dataSendUserNick);
            com.dratavan.erban.bindadapter.ViewAdapter.setNomalUrl(this.giftImage, dataGiftUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.giftCountText, stringXDataGiftNum);
            com.dratavan.erban.bindadapter.ViewAdapter.setAvatarUrl(this.receiverAvatar, dataRecvUserAvatar);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.receiverName, dataRecvUserNick);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.roomNoText, dataRecvUserNickRoomNoTextAndroidStringCircusee);
        }
    }
    // dirty flag
    // 0x1: data, 0x2: invalidateAll
    private long mDirtyFlags = 0xffffffffffffffffL;
}
