package com.dratavan.xchat_android_core.monsterhunting.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The end of a monster hunt: the monster it was about.
 */
@Data
public class MonsterHuntingResult implements Serializable {
    private MonsterProtocol.DataBean monster;
}
