/*
 * Static helpers for ranking rows: a formatter that shortens large counts and a lookup from rank
 * position to a rank badge drawable.
 */
package com.dratavan.erban.avroom.fragment;

import com.dratavan.erban.R;

import java.math.BigDecimal;

public class RoomRankUtils {

    /**
     * Counts below 10000, negatives included, print as plain digits. Larger counts become a
     * BigDecimal with scale 4, that is, divided by 10000, which is rounded half up to one decimal
     * and followed by 万. So 12345 gives 1.2345 and then "1.2万", 15550 gives "1.6万", and exactly
     * 10000 gives "1.0万", because the double prints its decimal.
     */
    public static String formatCount(long count) {
        return count >= 10000 ? (BigDecimal.valueOf(count, 4).setScale(1, BigDecimal.ROUND_HALF_UP)).doubleValue() + "万" : String.valueOf(count);
    }

    /**
     * Positions 1 to 20 each map to their own ic_rank drawable; any other position, including 0 or
     * a negative, returns 0, which the caller has to handle before using it as a resource.
     */
    public static int getRankIcon(int position) {
        int icon = 0;
        switch (position) {
            case 1:
                icon = R.drawable.ic_rank_1;
                break;
            case 2:
                icon = R.drawable.ic_rank_2;
                break;
            case 3:
                icon = R.drawable.ic_rank_3;
                break;
            case 4:
                icon = R.drawable.ic_rank_4;
                break;
            case 5:
                icon = R.drawable.ic_rank_5;
                break;
            case 6:
                icon = R.drawable.ic_rank_6;
                break;
            case 7:
                icon = R.drawable.ic_rank_7;
                break;
            case 8:
                icon = R.drawable.ic_rank_8;
                break;
            case 9:
                icon = R.drawable.ic_rank_9;
                break;
            case 10:
                icon = R.drawable.ic_rank_10;
                break;
            case 11:
                icon = R.drawable.ic_rank_11;
                break;
            case 12:
                icon = R.drawable.ic_rank_12;
                break;
            case 13:
                icon = R.drawable.ic_rank_13;
                break;
            case 14:
                icon = R.drawable.ic_rank_14;
                break;
            case 15:
                icon = R.drawable.ic_rank_15;
                break;
            case 16:
                icon = R.drawable.ic_rank_16;
                break;
            case 17:
                icon = R.drawable.ic_rank_17;
                break;
            case 18:
                icon = R.drawable.ic_rank_18;
                break;
            case 19:
                icon = R.drawable.ic_rank_19;
                break;
            case 20:
                icon = R.drawable.ic_rank_20;
                break;

        }
        return icon;
    }
}
