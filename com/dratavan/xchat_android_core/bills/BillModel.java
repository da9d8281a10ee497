package com.dratavan.xchat_android_core.bills;
public class BillModel { public static BillModel get(){return null;} public io.reactivex.Single<com.google.gson.JsonElement> setBillsShowFlag(int f){return null;} public io.reactivex.Single<Double> getBillsstatisticsSum(long a,long b){return null;} }
