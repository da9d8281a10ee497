/*
 * Provides a static bindCarInfo entry point whose body performs no work.
 */
package com.dratavan.erban.decoration.view;

import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;

public abstract class CarViewHelper {


    public static void bindCarInfo(CarView mView, CarInfo currentCarInfo) {
    }


}
