/*
 * Turns a numeric action code plus a string payload into navigation: a room, a web page, the
 * recharge screen, a profile, the decoration store, the task page or a post detail. One static
 * timestamp throttles every caller together. The result is false when a call is throttled or the
 * code is unlisted, and true for every listed code.
 */
package com.dratavan.erban.ui.im;

import android.content.Context;

import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.community.dynamic.view.DynamicDetailActivity;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_library.utils.IdConverter;
import com.dratavan.xchat_android_library.utils.ToastUtils;

public class ImActionRouter {
    /**
     * Time of the last accepted call, shared by all callers because it is static. Throttled calls
     * do not move it.
     */
    private static long lastClickTime = 0L;

    public static boolean route(Context context, int action, String jumpData) {
        // Calls less than 600 ms after the last accepted one are dropped. For example, with an
        // accepted call at 1000 ms, a call at 1500 ms returns false, and a call at 1600 ms passes
        // because 600 is not less than 600.
        if (System.currentTimeMillis() - lastClickTime < 600L) {
            return false;
        }
        // Set before the switch, so an unlisted code that falls to default still starts a new 600
        // ms window.
        lastClickTime = System.currentTimeMillis();
        switch (action) {
            case 1:
                // jumpData is read as a numeric id for the room.
                AVRoomActivity.start(context, IdConverter.toLong(jumpData));
                break;
            case 2:
                // Codes 2 and 3 behave the same: jumpData is opened as a web address.
                CommonWebViewActivity.start(context, jumpData);
                break;
            case 3:
                /**
                 * 跳转指定h5地址
                 */
                CommonWebViewActivity.start(context, jumpData);
                break;
            case 5:
                /**
                 * 跳转充值页面
                 */
                ChargeActivity.start(context);
                break;
            case 6:
                /**
                 * 跳转个人主页
                 */
                UserInfoActivity.Launcher.start(context, IdConverter.toLong(jumpData));
                break;
            case 7:
                /**
                 * 跳转个性装扮主页面
                 */
                int groupId = IdConverter.toInteger(jumpData);
                if (groupId == 1) {
                    DecorationStoreActivity.start(context, AuthModel.get().getCurrentUid(), 1);
                } else {
                    DecorationStoreActivity.start(context, AuthModel.get().getCurrentUid());
                }
                break;
            case 8:
                /**
                 * 跳转个性装扮主页面
                 */
                DecorationStoreActivity.start(context, AuthModel.get().getCurrentUid());
                break;
            case 26:
                /**
                 * 跳转任务中心
                 */
                CommonWebViewActivity.start(context, UriProvider.getTaskPage());
                break;
            // Shows the same toast as default but returns true, because it still reaches the final
            // return.
            case 45:
                ToastUtils.show("暂不支持哟！");
                break;
            case 100:
                /**
                 * 跳转动态详情
                 */
                DynamicDetailActivity.start(context, IdConverter.toLong(jumpData), -1L, 6);
                break;
            default:
                ToastUtils.show("暂不支持哟！");
                return false;
        }
        return true;
    }
}
