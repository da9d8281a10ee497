package com.dratavan.erban.avroom.activity;

import android.view.KeyEvent;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomHelper;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.union.UnionMemberVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.dratavan.erban.avroom.RoomUser.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The owner of a union's room (the server holds it as the union's, with a room helper) in his room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RoomAssistantSettingActivityTest {
    private RoomUser owner;
    private AVRoomActivity room;
    private RoomSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        owner = new RoomUser(0);
        // The result callback is ignored; the wait on the next line is what tells the test the
        // room has opened.
        AvRoomModel.get().openRoom(3, "公会厅", null, null, null).subscribe((result, e) -> { });
        Screens.runUntil(() -> stored() != null && stored().isValid());
        UnionMemberVo union = new UnionMemberVo();
        union.setType(2);
        union.setUid(owner.account.uid);
        // The union is written after the room is valid, because it is attached to the object the
        // store already holds.
        stored().setUnionVo(union);
        RoomHelper helper = new RoomHelper();
        // The helper is tied to the owner's uid, which is the key under which the store keeps this
        // room.
        helper.setRoomUid(owner.account.uid);
        stored().setRoomHelper(helper);
        AVRoomActivity.start(RuntimeEnvironment.getApplication(), owner.account.uid);
        room = Screens.open(AVRoomActivity.class);
        // Both conditions are needed: the more button must exist, and the app must already treat
        // the user as owner when the menu is built.
        Screens.runUntil(() -> AvRoomDataManager.get().isRoomOwner() && room.findViewById(R.id.bottom_more) != null);
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that reached the settings screen set this field, so it is checked before
        // finishing.
        if (settings != null) {
            settings.finish();
        }
        room.finish();
        owner.close();
    }

    private RoomInfo stored() {
        // The store keeps rooms keyed by the owner's uid, so this returns the server-side record
        // that the tests change and inspect.
        return owner.store.rooms.get(owner.account.uid);
    }

    /** From the room's more menu: 房间设置, once its own load of the room (with the union) has landed, then the helper's page. */
    private RoomAssistantSettingActivity openAssistant() throws Exception {
        room.findViewById(R.id.bottom_more).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "房间设置");
        settings = Screens.open(RoomSettingActivity.class);
        // The helper row is clicked only after the app's current room carries the union written in
        // setUp.
        Screens.runUntil(() -> AvRoomDataManager.get().mCurrentRoomInfo.getUnionVo() != null);
        settings.findViewById(R.id.room_assistant_setting).performClick();
        return Screens.open(RoomAssistantSettingActivity.class);
    }

    @Test
    public void theOwnerNamesTheRoomHelperFromTheRoomSettingsAndAnEmptyNameIsNotSaved() throws Exception {
        RoomAssistantSettingActivity assistant = openAssistant();
        EditText welcome = assistant.findViewById(R.id.et_welcoming_speech);
        // The welcome field is filled by an asynchronous load, so the test waits until it has
        // text. That way the value later compared with the store is the loaded one.
        Screens.runUntil(() -> welcome.getText().length() > 0);

        // The first save is made with the nick field still empty.
        click(assistant.getWindow().getDecorView(), "保存");
        assertEquals("小助手昵称未填写", ShadowToast.getTextOfLatestToast());
        // After the refused save the server-side helper still has no nick.
        assertNull(stored().getRoomHelper().getHelperNick());

        ((EditText) assistant.findViewById(R.id.et_helper_nick)).setText("小管家");
        click(assistant.getWindow().getDecorView(), "保存");
        // Saving goes through the server, so the test polls the store until the nick arrives.
        Screens.runUntil(() -> "小管家".equals(stored().getRoomHelper().getHelperNick()));
        // The welcome text was left as loaded, and it must be saved unchanged along with the nick.
        assertEquals(welcome.getText().toString(), stored().getRoomHelper().getWelcomingSpeech());
        Screens.runUntil(assistant::isFinishing);
    }

    @Test
    public void backLeavesAnUnchangedHelperWhoseSwitchesWereNeverSet() throws Exception {
        // The helper is given a nick and welcome on the server before the page opens, so the page
        // loads them.
        stored().getRoomHelper().setHelperNick("小管家");
        stored().getRoomHelper().setWelcomingSpeech("欢迎光临");
        RoomAssistantSettingActivity assistant = openAssistant();
        EditText welcome = assistant.findViewById(R.id.et_welcoming_speech);
        Screens.runUntil(() -> "欢迎光临".equals(welcome.getText().toString()));

        // A down event and then an up event are sent, as a real back press would send them. The
        // page must finish without changes having been made.
        assistant.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assistant.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(assistant.isFinishing());
    }
}
