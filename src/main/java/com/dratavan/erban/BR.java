package com.dratavan.erban;

/**
 * Ids of the data-binding variables, as the binding classes' setVariable and
 * notifyPropertyChanged use them. Two classes of the first commit give one number to two names
 * (userGameInfo shares 5 with gameInfo; GameSeatBinding's item is 26): the numbers stay as written.
 */
public class BR {
    public static final int _all = 0;
    public static final int bannerInfo = 2;
    public static final int click = 3;
    public static final int clickListener = 4;
    public static final int gameInfo = 5;
    public static final int userGameInfo = 5;
    public static final int data = 6;
    public static final int hideBadge = 7;
    public static final int hideLabel = 8;
    public static final int headWearInfo = 9;
    public static final int room = 10;
    public static final int isSelf = 11;
    public static final int model = 12;
    public static final int item = 13;
    public static final int teamMemberInfo = 14;
    public static final int position = 16;
    public static final int roomInfo = 18;
    public static final int radishWalletInfo = 20;
    public static final int skill = 21;
    public static final int teamInfo = 22;
    public static final int topInfo = 23;
    public static final int teamTransactionRecordInfo = 24;
    public static final int userInfo = 25;
    public static final int viewModel = 26;
    public static final int walletInfo = 28;
}
