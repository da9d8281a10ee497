package com.dratavan.erban.public_chat_hall.bean;

/**
 * A user row of a friend list to invite from; the user info and the picked state are
 * ChatHallFriendInfo's.
 */
public class ChatHallUserItem extends ChatHallFriendInfo {
}
