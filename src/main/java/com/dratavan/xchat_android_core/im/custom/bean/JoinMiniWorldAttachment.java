package com.dratavan.xchat_android_core.im.custom.bean;

import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInWorldInfo;

import lombok.Getter;
import lombok.Setter;

/** A local reminder in the room to join its mini world (46/464); never sent. */
@Getter
@Setter
public class JoinMiniWorldAttachment extends CustomAttachment {

    private MiniWorldInWorldInfo miniWorldInfo;
    private boolean joined;

    public JoinMiniWorldAttachment() {
        super(46, 464);
    }
}
