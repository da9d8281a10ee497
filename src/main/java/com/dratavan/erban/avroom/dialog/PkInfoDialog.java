/*
 * Builds a plain-text summary of a RoomPkData once, in the constructor, and shows it in an
 * AlertDialog with a single button that only closes it. Later changes to the data do not reach an
 * existing dialog. describe assembles the text line by line: status, vote mode, duration, then one
 * line per team with its score followed by its members' nicks.
 */
package com.dratavan.erban.avroom.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.dratavan.xchat_android_core.room.pk.bean.PKTeamInfo;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPkData;
import com.dratavan.xchat_android_core.room.pk.bean.PKTeamMember;

/**
 * A PK's details: its state, how votes count, how long it lasts, the teams with their scores and
 * members, and, once ended, the result.
 */
public class PkInfoDialog {

    private final AlertDialog dialog;

    public PkInfoDialog(Context context, RoomPkData pkData) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("PK说明")
                .setMessage(describe(pkData))
                .setPositiveButton("我知道了", null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    static String describe(RoomPkData pkData) {
        if (pkData == null) {
            return "当前没有PK";
        }
        StringBuilder builder = new StringBuilder();
        // Status 2 reads as running and 3 as ended; any other value reads as preparing. For status
        // 3, result 0 is a draw, TEAM_BLUE a blue win, and any other result a red win.
        switch (pkData.getPkStatus()) {
            case 2:
                builder.append("PK进行中");
                break;
            case 3:
                builder.append(pkData.getResult() == 0 ? "PK结束：平局" : pkData.getResult() == PKTeamInfo.TEAM_BLUE ? "PK结束：蓝队胜" : "PK结束：红队胜");
                break;
            default:
                builder.append("PK准备中");
                break;
        }
        builder.append("\n计票方式：").append(pkData.getVoteMode() == 2 ? "按送礼人数" : "按礼物值");
        // Integer division drops the remainder, so a duration of 150 shows as 2分钟.
        builder.append("\nPK时长：").append(pkData.getDuration() / 60).append("分钟");
        if (pkData.getTeams() != null) {
            for (PKTeamInfo team : pkData.getTeams()) {
                // Any team value other than TEAM_BLUE is labelled red.
                builder.append("\n").append(team.getTeam() == PKTeamInfo.TEAM_BLUE ? "蓝队" : "红队")
                        .append("：").append(team.getScore());
                if (team.getTeamMembers() != null) {
                    for (PKTeamMember member : team.getTeamMembers()) {
                        builder.append(" ").append(member.getNick());
                    }
                }
            }
        }
        return builder.toString();
    }
}
