package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A recommended section of the home list: its title and rooms.
 */
@Data
public class RecommendInfo implements Serializable {
    private String title;
    private List<HomeRoom> roomList;
}
