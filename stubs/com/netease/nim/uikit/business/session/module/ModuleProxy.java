// Stand-in for the NetEase IM UIKit: what a chat screen offers its parts: sending a message.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {

    boolean sendMessage(IMMessage message);
}
