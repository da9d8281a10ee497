// Stand-in for the app's server: the treasure boxes (keys bought with gold, boxes opened for prizes) and the hit-ball prize boxes, with each user's prize records.
package com.dratavan.server;

import com.dratavan.box.bean.PrizeBoxData;
import com.dratavan.hitball.bean.DrawHitballResult;
import com.dratavan.treasure_box.bean.HonourBuyKeyResultInfo;
import com.dratavan.treasure_box.bean.KeyInfo;
import com.dratavan.treasure_box.bean.OpenBoxResult;
import com.dratavan.treasure_box.bean.PrizeInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class RoomGamePrizeRoutes {
    /** The refusal of an open without keys (BoxApi's callers read 10000 as no key left). */
    static final int CODE_NO_KEY = 10000;
    static final int KEY_PRICE = 20;
    static final int HONOUR_KEY_PRICE = 100;
    /** The gold of one hit of each hit-ball box (box 1, 2, 3). */
    static final int[] HIT_PRICES = {1, 5, 5};

    private final AppServer server;
    private final Store store;
    private final Random random = new Random();
    /** The prizes of the ordinary box (type 1) and of the honour box (type 2). */
    final Map<Integer, List<PrizeInfo>> boxPrizes = new HashMap<>();
    final PrizeBoxData hitballPrizes = new PrizeBoxData();
    final Map<Long, Integer> keys = new HashMap<>();
    final Map<Long, Integer> honourKeys = new HashMap<>();
    /** Each user's hit-ball keys (hammers); a hit with none left is paid in gold. */
    final Map<Long, Long> hitballKeys = new HashMap<>();
    /** Each user's box prizes and hit-ball prizes, the newest first. */
    final Map<Long, List<PrizeInfo>> boxRecords = new HashMap<>();
    final Map<Long, List<PrizeInfo>> hitballRecords = new HashMap<>();

    private RoomGamePrizeRoutes(AppServer server) {
        this.server = server;
        this.store = server.store;
        boxPrizes.put(1, prizes("玫瑰", 10, "棒棒糖", 20, "爱心", 50));
        boxPrizes.put(2, prizes("皇冠", 200, "跑车", 500, "城堡", 1000));
        hitballPrizes.prizesOne = prizes("泡泡", 1, "星星", 3);
        hitballPrizes.prizesTwo = prizes("钻石", 10, "火箭", 30);
        hitballPrizes.prizesCommon = prizes("玫瑰", 2);
    }

    static void register(AppServer server) {
        new RoomGamePrizeRoutes(server).routes();
    }

    /** Prizes from name, value pairs. */
    private static List<PrizeInfo> prizes(Object... nameValues) {
        List<PrizeInfo> prizes = new ArrayList<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            PrizeInfo prize = new PrizeInfo();
            prize.setPrizeName((String) nameValues[i]);
            prize.setPlatformValue((Integer) nameValues[i + 1]);
            prize.setPrizeValue((Integer) nameValues[i + 1]);
            prizes.add(prize);
        }
        return prizes;
    }

    private void routes() {
        server.post("/box/key/buy", call -> {
            KeyInfo info = new KeyInfo();
            info.setKeyNum(buyKeys(keys, KEY_PRICE, call));
            return info;
        });
        server.post("/box/honour/key/buy", call -> {
            HonourBuyKeyResultInfo info = new HonourBuyKeyResultInfo();
            info.setKeyNum(buyKeys(honourKeys, HONOUR_KEY_PRICE, call));
            return info;
        });
        server.get("/box/key/get", call -> keyInfo(keys, call.uid()));
        server.get("/box/honour/key/get", call -> keyInfo(honourKeys, call.uid()));
        server.post("/box/open", call -> openBox(keys, boxPrizes.get(1), call));
        server.post("/box/honour/open", call -> openBox(honourKeys, boxPrizes.get(2), call));
        server.get("/box/prize/record", call -> AppServer.page(records(boxRecords, call.uid()),
                call.intParam("page", 0), call.intParam("pageSize", 0)));
        server.get("/box/prize/list", call -> {
            List<PrizeInfo> prizes = boxPrizes.get(call.intParam("type", 1));
            return prizes == null ? new ArrayList<PrizeInfo>() : prizes;
        });

        server.get("/hitball/prizes", call -> hitballPrizes);
        server.get("/hitball/key", call -> hitballKeysOf(call.uid()));
        server.get("/hitball/record", call -> AppServer.page(records(hitballRecords, call.uid()),
                call.intParam("page", 0), call.intParam("pageSize", 0)));
        server.post("/hitball/draw", call -> {
            long uid = call.uid();
            int times = Math.max(1, call.intParam("times", 1));
            int boxType = call.intParam("boxType", 1);
            long held = hitballKeysOf(uid);
            long paid = Math.max(0, times - held);
            if (paid > 0) {
                store.spendGold(uid, paid * HIT_PRICES[Math.min(Math.max(boxType, 1), HIT_PRICES.length) - 1]);
            }
            hitballKeys.put(uid, held - (times - paid));
            List<PrizeInfo> pool = new ArrayList<>(hitballPrizes.prizesCommon);
            if (boxType != 2) {
                pool.addAll(hitballPrizes.prizesOne);
            }
            if (boxType != 1) {
                pool.addAll(hitballPrizes.prizesTwo);
            }
            DrawHitballResult result = new DrawHitballResult();
            result.prizeResult = draw(pool, times, records(hitballRecords, uid));
            result.userKeyNum = hitballKeysOf(uid);
            return result;
        });
    }

    private int buyKeys(Map<Long, Integer> held, int price, Call call) throws Refusal {
        int count = call.intParam("keyNum", 0);
        store.spendGold(call.uid(), (double) count * price);
        int keyNum = (held.containsKey(call.uid()) ? held.get(call.uid()) : 0) + count;
        held.put(call.uid(), keyNum);
        return keyNum;
    }

    private OpenBoxResult openBox(Map<Long, Integer> held, List<PrizeInfo> prizes, Call call) throws Refusal {
        long uid = call.uid();
        int count = Math.max(1, call.intParam("count", 1));
        int keyNum = held.containsKey(uid) ? held.get(uid) : 0;
        if (keyNum < count) {
            throw new Refusal(CODE_NO_KEY, "钥匙不足");
        }
        held.put(uid, keyNum - count);
        OpenBoxResult result = new OpenBoxResult();
        result.setRemainKeyNum(keyNum - count);
        result.setPrizes(draw(prizes, count, records(boxRecords, uid)));
        return result;
    }

    /** Draws count prizes, each at random from the list, and records them (the newest first). */
    private List<PrizeInfo> draw(List<PrizeInfo> prizes, int count, List<PrizeInfo> records) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        List<PrizeInfo> won = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PrizeInfo prize = prizes.get(random.nextInt(prizes.size()));
            PrizeInfo record = new PrizeInfo();
            record.setPrizeName(prize.getPrizeName());
            record.setPrizeImgUrl(prize.getPrizeImgUrl());
            record.setPlatformValue(prize.getPlatformValue());
            record.setPrizeValue(prize.getPrizeValue());
            record.setDate(date);
            won.add(record);
            records.add(0, record);
        }
        return won;
    }

    private long hitballKeysOf(long uid) {
        return hitballKeys.containsKey(uid) ? hitballKeys.get(uid) : 0;
    }

    private static List<PrizeInfo> records(Map<Long, List<PrizeInfo>> records, long uid) {
        List<PrizeInfo> list = records.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            records.put(uid, list);
        }
        return list;
    }

    private static KeyInfo keyInfo(Map<Long, Integer> keys, long uid) {
        KeyInfo info = new KeyInfo();
        info.setKeyNum(keys.containsKey(uid) ? keys.get(uid) : 0);
        return info;
    }
}
