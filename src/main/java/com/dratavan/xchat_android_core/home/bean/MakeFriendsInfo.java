package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The make-friends section of the home list: titles and rooms; vmIsLoading while its refresh runs.
 */
@Data
public class MakeFriendsInfo implements Serializable {
    private String title;
    private String subTitle;
    private List<HomeRoom> roomList;
    private boolean vmIsLoading;
}
