// Stand-in for the NetEase IM UIKit: opens an audio party from a team chat's input panel.
package com.netease.nim.uikit.api.model.team;

public interface AudioPartyOpenListener {

    void openAudioParty();
}
