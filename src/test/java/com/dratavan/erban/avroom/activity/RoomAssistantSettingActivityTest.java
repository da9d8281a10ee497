package com.dratavan.erban.avroom.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The owner of a union's room (the server holds it as the union's, with a room helper) in his room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RoomAssistantSettingActivityTest {
    private RoomUser owner;
    private AVRoomActivity room;

    @Before
    public void setUp() throws Exception {
        owner = new RoomUser(0);
        AvRoomModel.get().openRoom(3, "公会厅", null, null, null).subscribe((result, e) -> { });
        Screens.runUntil(() -> stored() != null && stored().isValid());
        UnionMemberVo union = new UnionMemberVo();
        union.setType(2);
        union.setUid(owner.account.uid);
        stored().setUnionVo(union);
        RoomHelper helper = new RoomHelper();
        helper.setRoomUid(owner.account.uid);
        stored().setRoomHelper(helper);
        AVRoomActivity.start(RuntimeEnvironment.getApplication(), owner.account.uid);
        room = Screens.open(AVRoomActivity.class);
        Screens.runUntil(() -> AvRoomDataManager.get().isRoomOwner() && room.findViewById(R.id.bottom_more) != null);
    }

    @After
    public void tearDown() throws Exception {
        room.finish();
        owner.leave();
        Screens.closeRoom(owner.store, owner.account.uid);
    }

    private RoomInfo stored() {
        return owner.store.rooms.get(owner.account.uid);
    }

    /** Clicks the nearest clickable view holding this text, after the lists are drawn. */
    private static void click(View root, String text) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theOwnerNamesTheRoomHelperFromTheRoomSettingsAndAnEmptyNameIsNotSaved() throws Exception {
        room.findViewById(R.id.bottom_more).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "房间设置");
        RoomSettingActivity settings = Screens.open(RoomSettingActivity.class);
        settings.findViewById(R.id.room_assistant_setting).performClick();
        RoomAssistantSettingActivity assistant = Screens.open(RoomAssistantSettingActivity.class);
        EditText welcome = assistant.findViewById(R.id.et_welcoming_speech);
        Screens.runUntil(() -> welcome.getText().length() > 0);

        click(assistant.getWindow().getDecorView(), "保存");
        assertEquals("小助手昵称未填写", ShadowToast.getTextOfLatestToast());
        assertNull(stored().getRoomHelper().getHelperNick());

        ((EditText) assistant.findViewById(R.id.et_helper_nick)).setText("小管家");
        click(assistant.getWindow().getDecorView(), "保存");
        Screens.runUntil(() -> "小管家".equals(stored().getRoomHelper().getHelperNick()));
        assertEquals(welcome.getText().toString(), stored().getRoomHelper().getWelcomingSpeech());
        Screens.runUntil(assistant::isFinishing);
        settings.finish();
    }
}
