/*
 * Checks that VoiceFilterGenderDialog, opened with gender 1, starts with the male button checked.
 * Picking female and confirming must report 2 to the callback exactly once and close the dialog.
 */
package com.dratavan.erban.audio.widget;

import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;

import com.dratavan.erban.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VoiceFilterGenderDialogTest {

    @Test
    public void showsTheChosenGenderAndReportsTheNewOne() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<Integer> chosen = new ArrayList<>();
        // The callback appends each reported gender to chosen, so the list's size counts the
        // calls.
        VoiceFilterGenderDialog dialog = new VoiceFilterGenderDialog(activity, 1, chosen::add);
        dialog.show();
        // Idling the main looper lets the dialog finish showing before its buttons are read.
        ShadowLooper.idleMainLooper();

        RadioButton male = dialog.findViewById(R.id.rb_voice_filter_gender_male);
        assertTrue(male.isChecked());

        ((RadioButton) dialog.findViewById(R.id.rb_voice_filter_gender_female)).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();

        assertEquals(1, chosen.size());
        assertEquals(2, (int) chosen.get(0));
        assertFalse(dialog.isShowing());
    }
}
