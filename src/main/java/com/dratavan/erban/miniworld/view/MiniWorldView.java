package com.dratavan.erban.miniworld.view;

import android.support.annotation.NonNull;

import com.dratavan.erban.miniworld.viewmodel.MiniWorldNoticeInfo;
import com.dratavan.xchat_android_core.miniworld.bean.AudioPartyInfo;
import com.dratavan.xchat_android_library.base.IMvpBaseView;

import java.util.List;

/**
 * <p> 小世界主界面 </p>
 *
 */
public interface MiniWorldView extends IMvpBaseView {

    /*
    * 显示世界信息
    * */
    void showWorldInfo(@NonNull MiniWorldNoticeInfo info);

    /*
    * 跳转到小队界面
    * */
    void toTeam(String pwd);

    /**
     * 查询世界房间成功的回调
     * @param audioPartyInfo 世界房间列表
     */
    void worldRoomQuerySuccess(List<AudioPartyInfo> audioPartyInfo);

    /**
     * 离开世界成功
     */
    void worldExitSuccess();

    /**
     * 加入世界成功
     */
    void worldJoinSuccess(String worldId);

    /**
     * 离开世界失败
     * @params: content 世界提示的内容
     */
    void worldExitFail(String content);

    /**
     * 显示相应的信息
     * @params: content 世界提示的内容
     */
    void showCompleteOperationDialog(String content);

    /**
     * 显示相应的动态请加入小队信息
     * @params: content 世界提示的内容
     */
    void showJoinTeamDialog(String content);


    /**
     * 显示小队成员已满的对话框
     */
    void showTeamMemberFullDialog(String title, String content);

    /**
     * 显示邀请对话框
     */
    void showInviteDialog();

    /**
     * 关闭弹框
     */
    void dismissDialog();


    /**
     * Closes the whole screen. dismissDialog only closes the current dialog.
     */
    void finishView();
}
