package com.dratavan.xchat_android_core.community.im;

import com.dratavan.xchat_android_core.community.bean.DynamicMedia;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The card of a dynamic shared to a friend or a group in a message.
 */
@Data
public class DynamicImMsg implements Serializable {
    private long dynamicId;
    private long worldId;
    private long publishUid;
    private String nick;
    private String content;
    private String imageUrl;

    /**
     * The card of the dynamic, in the world it is shared from; the picture is its share cover, else
     * its first picture, else the writer's avatar.
     */
    public static DynamicImMsg beanToMsg(WorldDynamicBean bean, long worldId) {
        DynamicImMsg msg = new DynamicImMsg();
        msg.setDynamicId(bean.getDynamicId());
        msg.setWorldId(worldId);
        msg.setPublishUid(bean.getUid());
        msg.setNick(bean.getNick());
        msg.setContent(bean.getContent());
        String imageUrl = bean.getShareCover();
        List<DynamicMedia> medias = bean.getDynamicResList();
        if (imageUrl == null && medias != null && !medias.isEmpty() && medias.get(0) != null) {
            imageUrl = medias.get(0).getResUrl();
        }
        msg.setImageUrl(imageUrl != null ? imageUrl : bean.getAvatar());
        return msg;
    }
}
