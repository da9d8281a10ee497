package com.dratavan.xchat_android_core.decoration.car.bean;

import com.dratavan.xchat_android_core.decoration.bean.BaseDecoration;

import java.util.HashMap;
import java.util.Map;

/**
 * A car (the entrance effect shown when its driver enters a room). status: 0 none, 1 off the
 * shelf, 2 expired, 3 owned (remainingDay days left); using 1 while the user drives it.
 */
public class CarInfo extends BaseDecoration {
    private int carId;
    private String name;
    private String pic;
    private String effect;
    private String animationTip;
    private int remainingDay;
    private int using;

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getAnimationTip() {
        return animationTip;
    }

    public void setAnimationTip(String animationTip) {
        this.animationTip = animationTip;
    }

    public int getRemainingDay() {
        return remainingDay;
    }

    public void setRemainingDay(int remainingDay) {
        this.remainingDay = remainingDay;
    }

    public void setUsing(int using) {
        this.using = using;
    }

    public boolean isUsing() {
        return using == 1;
    }

    @Override
    public int getDecorationId() {
        return carId;
    }

    @Override
    public boolean isRenew() {
        return getStatus() == 3;
    }

    /**
     * Puts the car's entries into a member's resource map (a new map when map is null).
     */
    public Map<String, Object> toMap(Map<String, Object> map, CarInfo carInfo) {
        if (map == null) {
            map = new HashMap<>();
        }
        if (carInfo == null) {
            return map;
        }
        map.put("carId", String.valueOf(carInfo.getCarId()));
        map.put("carName", carInfo.getName());
        map.put("carEffect", carInfo.getEffect());
        map.put("animationTip", carInfo.getAnimationTip());
        return map;
    }
}
