/*
 * Copies a MagicMultiReceiverInfo into a new MultiMagicReceivedInfo, keeping the sender and magic
 * fields and reducing each MagicReceiver to its uid; the single static method keeps no state.
 */
package com.dratavan.xchat_android_core.magic.toolbox;

import com.dratavan.xchat_android_core.magic.bean.MagicMultiReceiverInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicReceiver;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between the magic message forms.
 */
public class MagicToolbox {

    /**
     * The several-receivers form in the all-seats form: same sender and magic, the receivers as uids.
     */
    public static MultiMagicReceivedInfo transformToMultiMagicReceivedInfo(MagicMultiReceiverInfo info) {
        // A null input gives null rather than an empty result, so callers must check for it.
        if (info == null) {
            return null;
        }
        MultiMagicReceivedInfo result = new MultiMagicReceivedInfo();
        result.setUid(info.getUid());
        result.setNick(info.getNick());
        result.setAvatar(info.getAvatar());
        result.setMagicId(info.getMagicId());
        result.setNeedShowExplode(info.isNeedShowExplode());
        // The uid list is always a new, non-null list: a null receiver list gives an empty one,
        // and order is kept, e.g. receivers with uids 5 and 9 give [5, 9].
        List<Long> uids = new ArrayList<>();
        if (info.getTargetUsers() != null) {
            for (MagicReceiver receiver : info.getTargetUsers()) {
                uids.add(receiver.getUid());
            }
        }
        result.setTargetUids(uids);
        return result;
    }
}
