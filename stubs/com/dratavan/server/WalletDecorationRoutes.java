// Stand-in for the app's server: the car and headwear shop (lists, buy, renew, give), driving a car and wearing a headwear, kept per user with their expiry.
package com.dratavan.server;

import com.dratavan.xchat_android_core.decoration.bean.BaseDecoration;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * payType 0 pays in gold, 1 in radish; a decoration the user still owns is renewed at its renew
 * price, adding its days to what is left. A driven car is the user's carInfo, a worn headwear the
 * user's userHeadwear, as /user/get shows them. The lists give each decoration with its status for
 * the user queryUid (the caller when it names none).
 */
public final class WalletDecorationRoutes {
    public static final List<CarInfo> CARS = new ArrayList<>();
    public static final List<HeadWearInfo> HEADWEARS = new ArrayList<>();

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int PAY_RADISH = 1;
    private static final int CAR_EXPIRED = 2;
    private static final int CAR_OWNED = 3;
    private static final int HEADWEAR_OWNED = 1;
    private static final int HEADWEAR_EXPIRED = 2;
    private static final int BOUGHT_BY_SELF = 1;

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
        /* "uid:headwearId" of the headwear a user bought themselves (not given). */
        Set<String> headwearsBought = new HashSet<>();

        server.get("/car/mall/list", call -> {
            long owner = queryUid(call);
            List<CarInfo> list = new ArrayList<>();
            for (CarInfo car : CARS) {
                list.add(carFor(store, cars, owner, car));
            }
            return AppServer.page(list, call.intParam("pageNo", 0), call.intParam("pageSize", 0));
        });
        server.get("/car/user/list", call -> {
            long owner = queryUid(call);
            List<CarInfo> list = new ArrayList<>();
            for (CarInfo car : CARS) {
                if (owned(cars, owner, car.getCarId())) {
                    list.add(carFor(store, cars, owner, car));
                }
            }
            return AppServer.page(list, call.intParam("pageNo", 0), call.intParam("pageSize", 0));
        });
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
        server.get("/headwear/mall/list", call -> {
            long owner = queryUid(call);
            List<HeadWearInfo> list = new ArrayList<>();
            for (HeadWearInfo headwear : HEADWEARS) {
                list.add(headwearFor(store, headwears, headwearsBought, owner, headwear));
            }
            return AppServer.page(list, call.intParam("pageNo", 0), call.intParam("pageSize", 0));
        });
        server.get("/headwear/user/list", call -> {
            long owner = queryUid(call);
            List<HeadWearInfo> list = new ArrayList<>();
            for (HeadWearInfo headwear : HEADWEARS) {
                if (owned(headwears, owner, headwear.getHeadwearId())) {
                    list.add(headwearFor(store, headwears, headwearsBought, owner, headwear));
                }
            }
            return AppServer.page(list, call.intParam("pageNo", 0), call.intParam("pageSize", 0));
        });
        server.post("/headwear/buy", call -> {
            HeadWearInfo headwear = find(HEADWEARS, call.intParam("headwearId", 0));
            buy(store, headwears, call.uid(), call.uid(), headwear, call.intParam("payType", 0));
            headwearsBought.add(call.uid() + ":" + headwear.getHeadwearId());
            return null;
        });
        server.post("/headwear/send", call -> buy(store, headwears, call.uid(), call.longParam("targetUid"),
                find(HEADWEARS, call.intParam("headwearId", 0)), call.intParam("payType", 0)));
        server.post("/headwear/use", call -> {
            int headwearId = call.intParam("headwearId", 0);
            if (headwearId == 0) {
                store.user(call.uid()).setUserHeadwear(null);
                return null;
            }
            HeadWearInfo headwear = find(HEADWEARS, headwearId);
            if (daysLeft(headwears, call.uid(), headwearId) <= 0) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "未拥有该头饰");
            }
            HeadWearInfo worn = headwearFor(store, headwears, headwearsBought, call.uid(), headwear);
            worn.setUsed(true);
            store.user(call.uid()).setUserHeadwear(worn);
            return null;
        });
    }

    /** The user the list is for: queryUid, or the caller when it names none. */
    private static long queryUid(Call call) {
        String queryUid = call.param("queryUid");
        return queryUid == null || queryUid.isEmpty() ? call.uid() : Long.parseLong(queryUid);
    }

    /** Whether uid has (or had, now expired) the decoration. */
    private static boolean owned(Map<Long, Map<Integer, Long>> owned, long uid, int id) {
        Map<Integer, Long> mine = owned.get(uid);
        return mine != null && mine.containsKey(id);
    }

    /** A copy of the shop's car with its status for owner: owned, expired or none; using when driven. */
    private static CarInfo carFor(Store store, Map<Long, Map<Integer, Long>> cars, long owner, CarInfo car) throws Refusal {
        CarInfo copy = car(car.getCarId(), car.getName(), car.getPrice(), car.getRenewPrice(), car.getDays());
        int daysLeft = daysLeft(cars, owner, car.getCarId());
        if (daysLeft > 0) {
            copy.setStatus(CAR_OWNED);
            copy.setRemainingDay(daysLeft);
        } else if (owned(cars, owner, car.getCarId())) {
            copy.setStatus(CAR_EXPIRED);
        }
        CarInfo driven = store.user(owner).getCarInfo();
        copy.setUsing(driven != null && driven.getCarId() == car.getCarId() ? 1 : 0);
        return copy;
    }

    /** A copy of the shop's headwear with its status for owner: owned, expired or none; used when worn. */
    private static HeadWearInfo headwearFor(Store store, Map<Long, Map<Integer, Long>> headwears, Set<String> bought,
                                            long owner, HeadWearInfo headwear) throws Refusal {
        HeadWearInfo copy = headwear(headwear.getHeadwearId(), headwear.getHeadwearName(), headwear.getPrice(),
                headwear.getRenewPrice(), headwear.getDays());
        int daysLeft = daysLeft(headwears, owner, headwear.getHeadwearId());
        if (daysLeft > 0) {
            copy.setStatus(HEADWEAR_OWNED);
            copy.setExpireDays(daysLeft);
        } else if (owned(headwears, owner, headwear.getHeadwearId())) {
            copy.setStatus(HEADWEAR_EXPIRED);
        }
        HeadWearInfo worn = store.user(owner).getUserHeadwear();
        copy.setUsed(daysLeft > 0 && worn != null && worn.getHeadwearId() == headwear.getHeadwearId());
        copy.setComeFrom(bought.contains(owner + ":" + headwear.getHeadwearId()) ? BOUGHT_BY_SELF : 0);
        return copy;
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
