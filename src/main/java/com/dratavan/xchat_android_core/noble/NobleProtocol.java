package com.dratavan.xchat_android_core.noble;

import com.dratavan.xchat_android_core.bean.BaseProtocol;

import java.io.Serializable;

/**
 * A noble notice (first 14): second 142 opened, 143 raised, 145 expired; the data carries the
 * noble info.
 */
public class NobleProtocol extends BaseProtocol<NobleProtocol.DataBean> {

    public static class DataBean implements Serializable {
        private NobleInfo nobleInfo;

        public NobleInfo getNobleInfo() {
            return nobleInfo;
        }

        public void setNobleInfo(NobleInfo nobleInfo) {
            this.nobleInfo = nobleInfo;
        }
    }
}
