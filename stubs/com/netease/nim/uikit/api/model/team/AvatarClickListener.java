// Stand-in for the NetEase IM UIKit: what a team chat does when a member's avatar is tapped.
package com.netease.nim.uikit.api.model.team;

public interface AvatarClickListener {

    void avatarClick(String uid);
}
