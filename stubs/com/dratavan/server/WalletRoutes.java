// Stand-in for the app's server: the wallet paths (wallet, charge products and results, exchange, withdrawal, bills, radish).
package com.dratavan.server;

import com.dratavan.xchat_android_core.bills.bean.IncomeInfo;
import com.dratavan.xchat_android_core.bills.bean.IncomeListInfo;
import com.dratavan.xchat_android_core.bills.bean.NobleBillListInfo;
import com.dratavan.xchat_android_core.bills.bean.WithdrawBillInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.pay.bean.ChargeBean;
import com.dratavan.xchat_android_core.pay.bean.ExchangeParam;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.radish.RadishWalletInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.withdraw.bean.ExchangerInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrwaListInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * No payment path gives gold: charge results answer failed (30014), the charge products are only a
 * catalog, and no redeem code is valid. Diamonds exchange into gold at EXCHANGE_RATE and withdraw
 * into money through the withdrawal products (into the bound Alipay account or bank card), once the
 * user verified a real name; both need the user's payment password.
 */
final class WalletRoutes {
    /** Gold one diamond gives, and the multiple an exchanged amount must be. */
    static final double EXCHANGE_RATE = 1;
    static final long EXCHANGE_MULTIPLE = 10;
    private static final int CODE_PAY_FAILED = 30014;
    private static final int CODE_NOT_REAL_NAME = 10108;
    private static final int ACCOUNT_ALIPAY = 1;
    private static final int ACCOUNT_BANK_CARD = 2;

    private WalletRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;
        List<ChargeBean> charges = new ArrayList<>();
        int[] money = {6, 30, 48, 98, 298};
        for (int i = 0; i < money.length; i++) {
            ChargeBean charge = new ChargeBean(money[i]);
            charge.chargeProdId = i + 1;
            charge.setProdName(money[i] * 10 + "金币");
            charge.setChannel(1);
            charges.add(charge);
        }
        List<WithdrwaListInfo> withdrawals = new ArrayList<>();
        int[] diamonds = {100, 500, 1000};
        for (int i = 0; i < diamonds.length; i++) {
            WithdrwaListInfo withdrawal = new WithdrwaListInfo();
            withdrawal.cashProdId = i + 1;
            withdrawal.diamondNum = diamonds[i];
            withdrawal.setActualArrival(diamonds[i] / 10.0);
            withdrawals.add(withdrawal);
        }
        Map<Long, Integer> billsShowFlags = new HashMap<>();
        // each user's Alipay account and its holder's name, once bound
        Map<Long, String[]> alipays = new HashMap<>();
        List<Withdrawal> withdrawalsDone = new ArrayList<>();

        server.get("/wallet/get", call -> store.wallet(call.uid()));
        server.get("/charge/list", call -> charges);
        server.get("/charge/firstPackage", call -> null);
        server.get("/charge/ums/result", call -> {
            throw new Refusal(CODE_PAY_FAILED, "未支付");
        });
        server.get("/charge/unionpay/result", call -> {
            throw new Refusal(CODE_PAY_FAILED, "未支付");
        });
        server.get("/wallet/exchange/param", call -> {
            ExchangeParam param = new ExchangeParam();
            param.setRate(EXCHANGE_RATE);
            param.setMultiple(EXCHANGE_MULTIPLE);
            return param;
        });
        server.post("/redeemcode/use", call -> {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "兑换码无效或已被使用");
        });
        server.post("/wallet/exchange/gold", call -> {
            UserRoutes.checkPayPassword(store, call.uid(), call.param("paymentPwd"));
            WalletInfo wallet = store.wallet(call.uid());
            int diamondNum = call.intParam("diamondNum", 0);
            if (diamondNum <= 0 || wallet.diamondNum < diamondNum) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "钻石不足");
            }
            wallet.diamondNum -= diamondNum;
            wallet.goldNum += diamondNum * EXCHANGE_RATE;
            return wallet;
        });
        server.post("/withDraw/phone/verify", call -> {
            store.checkPhoneCode(call.param("phone"), call.param("code"), AppServer.CODE_BAD_REQUEST);
            return null;
        });

        server.get("/withDraw/exchange", call -> {
            UserInfo user = store.user(call.uid());
            WithdrawInfo info = new WithdrawInfo();
            info.uid = user.getUid();
            info.diamondNum = store.wallet(user.getUid()).diamondNum;
            info.isNotBoundPhone = !user.isBindPhone();
            String[] alipay = alipays.get(user.getUid());
            if (alipay != null) {
                info.alipayAccount = alipay[0];
                info.alipayAccountName = alipay[1];
                info.setBindAlipay(true);
            }
            info.setDefaultWithdrawAccountType(user.isBindBankCard() ? ACCOUNT_BANK_CARD : ACCOUNT_ALIPAY);
            return info;
        });
        server.get("/withDraw/findList", call -> withdrawals);
        server.get("/withDraw/tax", call -> Collections.singletonMap("taxRate", 0));
        server.post("/withDraw/withDrawCash", call -> {
            UserInfo user = store.user(call.uid());
            if (!user.isCertified()) {
                throw new Refusal(CODE_NOT_REAL_NAME, "请先完成实名认证");
            }
            WithdrwaListInfo product = null;
            for (WithdrwaListInfo withdrawal : withdrawals) {
                if (withdrawal.cashProdId == call.intParam("cashProdId", 0)) {
                    product = withdrawal;
                }
            }
            int accountType = call.intParam("accountType", ACCOUNT_ALIPAY);
            if (accountType == ACCOUNT_BANK_CARD ? !user.isBindBankCard() : !alipays.containsKey(user.getUid())) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, accountType == ACCOUNT_BANK_CARD ? "请先绑定银行卡" : "请先绑定支付宝");
            }
            UserRoutes.checkPayPassword(store, user.getUid(), call.param("paymentPwd"));
            WalletInfo wallet = store.wallet(user.getUid());
            if (product == null || wallet.diamondNum < product.diamondNum) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "钻石不足");
            }
            wallet.diamondNum -= product.diamondNum;
            Withdrawal withdrawal = new Withdrawal();
            withdrawal.uid = user.getUid();
            withdrawal.bill = new WithdrawBillInfo();
            withdrawal.bill.setDiamondNum(product.diamondNum);
            withdrawal.bill.setMoney(product.getActualArrival());
            withdrawal.bill.setAccountType(accountType);
            withdrawal.bill.setRecordTime(System.currentTimeMillis());
            withdrawalsDone.add(withdrawal);
            ExchangerInfo info = new ExchangerInfo();
            info.diamondNum = wallet.diamondNum;
            return info;
        });
        server.post("/withDraw/bound", call -> {
            UserInfo user = store.user(call.uid());
            store.checkPhoneCode(user.getPhone(), call.param("code"), AppServer.CODE_BAD_REQUEST);
            String account = call.param("aliPayAccount");
            String name = call.param("aliPayAccountName");
            if (account == null || account.trim().isEmpty() || name == null || name.trim().isEmpty()) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "请填写支付宝账号和姓名");
            }
            alipays.put(user.getUid(), new String[]{account.trim(), name.trim()});
            return null;
        });
        server.get("/withDraw/bankCard/tips", call -> "请绑定本人的银行卡，提现将打入该卡");
        server.post("/withDraw/bankCard/bind", call -> {
            UserInfo user = store.user(call.uid());
            store.checkPhoneCode(user.getPhone(), call.param("code"), AppServer.CODE_BAD_REQUEST);
            user.setBindBankCard(true);
            user.setBankCardNum(call.param("bankCardNum"));
            user.setBankCardNumPlain(call.param("bankCardNum"));
            user.setBankCardName(call.param("bankCardName"));
            return null;
        });

        server.get("/bills/gift/income", call -> {
            long end = endOfDay(call.longParam("date"));
            List<Store.GiftSend> received = new ArrayList<>();
            for (Store.GiftSend send : store.giftSends) {
                if (send.targetUid == call.uid() && send.time <= end) {
                    received.add(0, send);
                }
            }
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Map<String, List<IncomeInfo>> byDay = new LinkedHashMap<>();
            for (Store.GiftSend send : AppServer.page(received, call.intParam("pageNo", 0), call.intParam("pageSize", 0))) {
                String key = day.format(send.time);
                if (!byDay.containsKey(key)) {
                    byDay.put(key, new ArrayList<>());
                }
                byDay.get(key).add(income(store, send));
            }
            List<Map<String, List<IncomeInfo>>> billList = new ArrayList<>();
            for (Map.Entry<String, List<IncomeInfo>> entry : byDay.entrySet()) {
                billList.add(Collections.singletonMap(entry.getKey(), entry.getValue()));
            }
            IncomeListInfo info = new IncomeListInfo();
            info.setBillList(billList);
            return info;
        });
        server.get("/bills/withdraw", call -> {
            long end = endOfDay(call.longParam("date"));
            List<WithdrawBillInfo> bills = new ArrayList<>();
            for (Withdrawal withdrawal : withdrawalsDone) {
                if (withdrawal.uid == call.uid() && withdrawal.bill.getRecordTime() <= end) {
                    bills.add(0, withdrawal.bill);
                }
            }
            return AppServer.page(bills, call.intParam("pageNo", 0), call.intParam("pageSize", 0));
        });
        server.get("/bills/noble", call -> {
            long end = endOfDay(call.longParam("date"));
            List<NobleBillListInfo.NobleBillInfo> bills = new ArrayList<>();
            List<NobleBillListInfo.NobleBillInfo> kept = store.nobleBills.get(call.uid());
            for (NobleBillListInfo.NobleBillInfo bill : kept == null ? bills : kept) {
                if (bill.getRecordTime() <= end) {
                    bills.add(0, bill);
                }
            }
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Map<String, List<NobleBillListInfo.NobleBillInfo>> byDay = new LinkedHashMap<>();
            for (NobleBillListInfo.NobleBillInfo bill : AppServer.page(bills, call.intParam("pageNo", 0), call.intParam("pageSize", 0))) {
                byDay.computeIfAbsent(day.format(bill.getRecordTime()), key -> new ArrayList<>()).add(bill);
            }
            NobleBillListInfo info = new NobleBillListInfo();
            info.billList = new ArrayList<>();
            for (Map.Entry<String, List<NobleBillListInfo.NobleBillInfo>> entry : byDay.entrySet()) {
                info.billList.add(Collections.singletonMap(entry.getKey(), entry.getValue()));
            }
            return info;
        });
        server.post("/bills/showFlag", call -> {
            billsShowFlags.put(call.uid(), call.intParam("showFlag", 1));
            return null;
        });
        server.get("/bills/statistics/sum", call -> {
            double sum = 0;
            for (Store.GoldSpend spend : store.goldSpends) {
                if (spend.uid == call.uid() && spend.time >= call.longParam("startTime")
                        && spend.time <= call.longParam("endTime")) {
                    sum += spend.gold;
                }
            }
            return sum;
        });

        server.get("/radish/wallet/get", call -> {
            RadishWalletInfo info = new RadishWalletInfo();
            info.setUid(call.uid());
            Long amount = store.radish.get(call.uid());
            info.setAmount(amount == null ? 0 : amount);
            return info;
        });

        WalletGiftRoutes.register(server);
        WalletRedPacketRoutes.register(server);
        WalletDecorationRoutes.register(server);
    }

    /** One withdrawal made, as its bill. */
    private static final class Withdrawal {
        long uid;
        WithdrawBillInfo bill;
    }

    private static IncomeInfo income(Store store, Store.GiftSend send) {
        IncomeInfo income = new IncomeInfo();
        UserInfo sender = store.users.get(send.sendUid);
        income.setUid(send.sendUid);
        if (sender != null) {
            income.setNick(sender.getNick());
            income.setAvatar(sender.getAvatar());
        }
        GiftInfo gift = WalletGiftRoutes.findGift(send.giftId);
        if (gift != null) {
            income.setGiftName(gift.getGiftName());
            income.setGiftPic(gift.getPicUrl());
        }
        income.setGiftNum(send.giftNum);
        income.setDiamondNum(send.gold * WalletGiftRoutes.DIAMONDS_PER_GOLD);
        income.setRecordTime(send.time);
        return income;
    }

    /** The last millisecond of the day of time; every time when none is named. */
    private static long endOfDay(long time) {
        if (time <= 0) {
            return Long.MAX_VALUE;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }
}
