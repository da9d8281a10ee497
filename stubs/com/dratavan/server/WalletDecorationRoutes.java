// Stand-in for the app's server: the car and headwear shop (buy, renew, give) and driving a car, kept per user with their expiry.
package com.dratavan.server;

import com.dratavan.xchat_android_core.decoration.bean.BaseDecoration;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * payType 0 pays in gold, 1 in radish; a decoration the user still owns is renewed at its renew
 * price, adding its days to what is left. A driven car is the user's carInfo as /user/get shows it.
 */
public final class WalletDecorationRoutes {
    public static final List<CarInfo> CARS = new ArrayList<>();
    public static final List<HeadWearInfo> HEADWEARS = new ArrayList<>();

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int PAY_RADISH = 1;
    private static final int CAR_OWNED = 3;

    static {
        CARS.add(car(1, "跑车", 100, 80, 7));
        CARS.add(car(2, "摩托", 50, 40, 7));
        HEADWEARS.add(headwear(1, "皇冠", 100, 80, 7));
        HEADWEARS.add(headwear(2, "花环", 30, 20, 7));
    }

    private WalletDecorationRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;
        /* For each uid, the decorations owned: id to the time it expires. */
        Map<Long, Map<Integer, Long>> cars = new HashMap<>();
        Map<Long, Map<Integer, Long>> headwears = new HashMap<>();

        server.post("/car/buy", call -> buy(store, cars, call.uid(), call.uid(),
                find(CARS, call.intParam("carId", 0)), call.intParam("payType", 0)));
        server.post("/car/send", call -> buy(store, cars, call.uid(), call.longParam("targetUid"),
                find(CARS, call.intParam("carId", 0)), call.intParam("payType", 0)));
        server.post("/car/use", call -> {
            int carId = call.intParam("carId", 0);
            if (carId == 0) {
                store.user(call.uid()).setCarInfo(null);
                return null;
            }
            CarInfo car = find(CARS, carId);
            int daysLeft = daysLeft(cars, call.uid(), carId);
            if (daysLeft <= 0) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "未拥有该座驾");
            }
            CarInfo driven = car(car.getCarId(), car.getName(), car.getPrice(), car.getRenewPrice(), car.getDays());
            driven.setStatus(CAR_OWNED);
            driven.setRemainingDay(daysLeft);
            driven.setUsing(1);
            store.user(call.uid()).setCarInfo(driven);
            return null;
        });
        server.post("/headwear/buy", call -> buy(store, headwears, call.uid(), call.uid(),
                find(HEADWEARS, call.intParam("headwearId", 0)), call.intParam("payType", 0)));
        server.post("/headwear/send", call -> buy(store, headwears, call.uid(), call.longParam("targetUid"),
                find(HEADWEARS, call.intParam("headwearId", 0)), call.intParam("payType", 0)));
    }

    /** The payer buys the decoration for owner (renewing it when owner still has it). */
    private static Object buy(Store store, Map<Long, Map<Integer, Long>> owned, long payer, long owner,
                              BaseDecoration decoration, int payType) throws Refusal {
        store.user(owner);
        boolean renew = daysLeft(owned, owner, decoration.getDecorationId()) > 0;
        if (payType == PAY_RADISH) {
            if (!decoration.isRadishSale()) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "不支持萝卜购买");
            }
            store.spendRadish(payer, renew ? decoration.getRadishRenewPrice() : decoration.getRadishPrice());
        } else {
            if (!decoration.isGoldSale()) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "不支持金币购买");
            }
            store.spendGold(payer, renew ? decoration.getRenewPrice() : decoration.getPrice());
        }
        Map<Integer, Long> mine = owned.get(owner);
        if (mine == null) {
            mine = new HashMap<>();
            owned.put(owner, mine);
        }
        long from = renew ? mine.get(decoration.getDecorationId()) : System.currentTimeMillis();
        mine.put(decoration.getDecorationId(), from + decoration.getDays() * DAY);
        return null;
    }

    /** Whole days (rounded up) until the decoration expires for uid; 0 when not owned or expired. */
    private static int daysLeft(Map<Long, Map<Integer, Long>> owned, long uid, int id) {
        Map<Integer, Long> mine = owned.get(uid);
        Long expires = mine == null ? null : mine.get(id);
        long left = expires == null ? 0 : expires - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY);
    }

    private static <T extends BaseDecoration> T find(List<T> list, int id) throws Refusal {
        for (T decoration : list) {
            if (decoration.getDecorationId() == id) {
                return decoration;
            }
        }
        throw new Refusal(AppServer.CODE_NOT_FOUND, "装扮不存在");
    }

    private static CarInfo car(int carId, String name, int price, int renewPrice, int days) {
        CarInfo car = new CarInfo();
        car.setCarId(carId);
        car.setName(name);
        price(car, price, renewPrice, days);
        return car;
    }

    private static HeadWearInfo headwear(int headwearId, String name, int price, int renewPrice, int days) {
        HeadWearInfo headwear = new HeadWearInfo();
        headwear.setHeadwearId(headwearId);
        headwear.setHeadwearName(name);
        headwear.setEnableStatus(true);
        price(headwear, price, renewPrice, days);
        return headwear;
    }

    private static void price(BaseDecoration decoration, int price, int renewPrice, int days) {
        decoration.setPrice(price);
        decoration.setRenewPrice(renewPrice);
        decoration.setRadishPrice(price * 10);
        decoration.setRadishRenewPrice(renewPrice * 10);
        decoration.setDays(days);
        decoration.setGoldSale(true);
        decoration.setRadishSale(true);
    }
}
