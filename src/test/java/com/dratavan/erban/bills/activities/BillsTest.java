/*
 * Robolectric tests of the gift income and noble bill screens against the store of the in-process
 * app server. Each setUp registers a fresh phone account and adds three one-unit, 10-gold gift
 * sends to it from one nicked sender: gift 1 a day back, and gifts 2 and 3 now. It then logs in
 * and starts a plain host Activity. Every activity opened goes into opened, so tearDown can finish
 * them all before logging out. The tests check day ordering in the grouped income list, filtering
 * by a picked date in the by-day list, and day grouping of noble bills.
 */
package com.dratavan.erban.bills.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.bills.bean.NobleBillListInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /**
     * A static counter, so each test instance in the run gets a different phone number and
     * therefore a fresh account.
     */
    private static long nextPhone = 13800074300L;
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private final Store store = AppServer.start().store;
    private final List<Activity> opened = new ArrayList<>();
    /**
     * Captured once per test instance, so every gift time and every expected day header comes from
     * the same instant.
     */
    private final long now = System.currentTimeMillis();
    private Store.Account account;
    private Activity host;

    /** A logged-in user who got a rose yesterday and two lollipops and a heart today. */
    @Before
    public void setUp() throws Exception {
        String phone = String.valueOf(nextPhone++);
        account = store.addAccount(phone, "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        Store.Account sender = store.addAccount(null, "secret");
        store.user(sender.uid).setNick("送礼的小鹿");
        giftFrom(sender.uid, 1, now - DAY);
        // now - 1 makes gift 2 one millisecond older than gift 3, which fixes their order in the
        // list.
        giftFrom(sender.uid, 2, now - 1);
        giftFrom(sender.uid, 3, now);
        Screens.login(phone);
        host = Robolectric.setupActivity(Activity.class);
        opened.add(host);
    }

    @After
    public void tearDown() throws Exception {
        for (Activity activity : opened) {
            activity.finish();
        }
        Screens.logout();
    }

    /**
     * Appends a gift record directly to the store's giftSends, for one unit worth 10 gold sent to
     * the test account.
     */
    private void giftFrom(long sender, int giftId, long time) {
        Store.GiftSend send = new Store.GiftSend();
        send.sendUid = sender;
        send.targetUid = account.uid;
        send.giftId = giftId;
        send.giftNum = 1;
        send.gold = 10;
        send.time = time;
        store.giftSends.add(send);
    }

    /**
     * Formats a time as yyyy-MM-dd, the form in which the tests expect the day headers to appear.
     */
    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time);
    }

    @Test
    public void theGiftIncomeOfTheMeTabIsListedUnderItsDaysNewestFirst() throws Exception {
        // as MeFragment's 礼物收支 entry opens it
        BillGiftIncomeGroupActivity.startActivity(host, BillGiftIncomeGroupActivity.TYPE_GOLD_GIFT_ALL_RECORD);
        BillGiftIncomeGroupActivity bills = Screens.open(BillGiftIncomeGroupActivity.class);
        opened.add(bills);
        Screens.runUntil(() -> Screens.texts(bills).contains("玫瑰 x1"));

        List<String> texts = Screens.texts(bills);
        // The loop requires each text's index to exceed the one before. A missing text also fails,
        // because indexOf returns -1, which is never greater than the starting -1.
        List<String> order = Arrays.asList(day(now), "爱心 x1", "棒棒糖 x1", day(now - DAY), "玫瑰 x1");
        int last = -1;
        for (String text : order) {
            assertTrue(text + " after the one before", texts.indexOf(text) > last);
            last = texts.indexOf(text);
        }
        assertTrue(texts.contains("送礼的小鹿"));
    }

    @Test
    public void theGiftIncomeByDayListsTheBillsUpToThePickedDay() throws Exception {
        BillGiftInComeActivity bills = Robolectric.buildActivity(BillGiftInComeActivity.class).setup().get();
        opened.add(bills);
        RecyclerView list = bills.findViewById(R.id.recycler_view);
        // Waits until the adapter holds at least five rows before the texts are read.
        Screens.runUntil(() -> list.getAdapter().getItemCount() >= 5);
        assertTrue(Screens.texts(bills).contains("爱心 x1"));

        bills.findViewById(R.id.tv_bill_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now - DAY);
        // Calendar.MONTH is zero-based, as updateDate expects, so the picker is set exactly to
        // yesterday's date.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, today's gift disappears and yesterday's shows, so the list ends at the
        // picked day.
        Screens.runUntil(() -> !Screens.texts(bills).contains("爱心 x1") && Screens.texts(bills).contains("玫瑰 x1"));
        assertTrue(Screens.texts(bills).contains("日期：" + day(now - DAY) + "（点击切换）"));
        assertFalse(Screens.texts(bills).contains(day(now)));
    }

    @Test
    public void theNobleBillsAreListedUnderTheirDays() throws Exception {
        List<NobleBillListInfo.NobleBillInfo> nobles = new ArrayList<>();
        nobles.add(noble("开通", "骑士", 3000, now - DAY));
        nobles.add(noble("续费", "骑士", 2000, now));
        // Noble bills are keyed by uid in the store: an opening a day back for 3000 and a renewal
        // now for 2000, both with the same noble name.
        store.nobleBills.put(account.uid, nobles);
        BillNobleActivity bills = Robolectric.buildActivity(BillNobleActivity.class).setup().get();
        opened.add(bills);
        // Accepts 3000 with or without a thousands separator, since the screen's number formatting
        // may add one.
        Screens.runUntil(() -> Screens.texts(bills).contains("3,000D币") || Screens.texts(bills).contains("3000D币"));
        List<String> texts = Screens.texts(bills);
        // Today's header must come before yesterday's.
        assertTrue(texts.indexOf(day(now)) < texts.indexOf(day(now - DAY)));
        // Exactly two rows end with the noble name, one for each bill.
        assertEquals(2, texts.stream().filter(text -> text.endsWith("骑士")).count());
    }

    /**
     * Builds a noble bill with its type, noble name, gold amount and record time.
     */
    private static NobleBillListInfo.NobleBillInfo noble(String type, String name, double gold, long time) {
        NobleBillListInfo.NobleBillInfo bill = new NobleBillListInfo.NobleBillInfo();
        bill.setObjType(type);
        bill.setNobleName(name);
        bill.setGoldNum(gold);
        bill.setRecordTime(time);
        return bill;
    }
}
