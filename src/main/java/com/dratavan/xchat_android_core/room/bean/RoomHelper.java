package com.dratavan.xchat_android_core.room.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The room assistant's settings (房间助手): its nick, the welcome words on entering and on taking a
 * seat, the mic-queue countdowns ("10,60,300" seconds) and the lucky-mic switch.
 */
@Data
public class RoomHelper implements Serializable {
    private long roomUid;
    private String helperNick;
    private String welcomingSpeech;
    private String micWelcomingSpeech;
    private Boolean helperSwitch;
    private Boolean micSpeechSwitch;
    private Boolean countdownSwitch;
    private Boolean luckMicSwitch;
    private String countdownList;
}
