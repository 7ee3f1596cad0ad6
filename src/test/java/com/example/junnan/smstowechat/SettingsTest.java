/*
 * Robolectric tests of the main settings screen. Each runs on freshly reloaded settings through an
 * ActivityController, which is kept so that one test can pause and resume the screen. The tests
 * click switches, rows and dialog buttons, then check three things together: the string saved in
 * shared preferences, the text shown and which dependent rows are visible. Saved switches follow
 * the "0" on, "1" off convention.
 */
package com.example.junnan.smstowechat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import com.example.junnan.smstowechat.Application.Application_list_Activity;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Setting.Settings_Activity;
import com.example.junnan.xiaozhuanfa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.junnan.smstowechat.TestSupport.dialog;
import static com.example.junnan.smstowechat.TestSupport.press;
import static com.example.junnan.smstowechat.TestSupport.text;
import static com.example.junnan.smstowechat.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main settings screen: switches, slider, phone numbers, dialogs, app notifications. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ActivityController<Settings_Activity> controller;
    private Settings_Activity activity;

    @Before
    public void start() {
        TestSupport.restart();
        controller = Robolectric.buildActivity(Settings_Activity.class).setup();
        activity = controller.get();
    }

    @Test
    public void switchesSaveShowTheirStateAndTheirRows() {
        // Each row holds the switch id, the status text id, and a row shown only while the switch
        // is on, or 0 if there is none. Row i matches keys[i].
        int[][] views = {
                {R.id.duanxin_switch, R.id.duanxin_text, 0},
                {R.id.weijielaidian_switch, R.id.weijielaidian_text, 0},
                {R.id.didianliang_switch, R.id.didianliang_text, R.id.seekbar_l},
                {R.id.zhuanfazhiduanxin_switch, R.id.zhuanfazhiduanxin_text, R.id.shoujihao_l},
                {R.id.yuanchengzhiling_switch, R.id.yuanchengzhiling_text, R.id.zhurenshoujihao_l},
                {R.id.ziqi_switch, R.id.ziqi_text, 0}};
        String[] keys = {"SMS_SWITCH", "CALL_SWITCH", "BATTERY_SWITCH", "NONETWORK_SWITCH", "REMOTE_SWITCH", "ZIQI_SWITCH"};
        for (int i = 0; i < keys.length; i++) {
            // The first click turns each switch on, so every switch starts off with nothing saved.
            activity.findViewById(views[i][0]).performClick();
            assertEquals(keys[i], "0", GlobalData.getSharedData(keys[i]));
            assertEquals("开启", text(activity, views[i][1]));
            if (views[i][2] != 0) {
                assertEquals(View.VISIBLE, activity.findViewById(views[i][2]).getVisibility());
            }
            activity.findViewById(views[i][0]).performClick();
            assertEquals(keys[i], "1", GlobalData.getSharedData(keys[i]));
            assertEquals("关闭", text(activity, views[i][1]));
            if (views[i][2] != 0) {
                assertEquals(View.GONE, activity.findViewById(views[i][2]).getVisibility());
            }
        }
        // With every switch back off, the command help row zhilingshuoming_l is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.zhilingshuoming_l).getVisibility());
    }

    @Test
    public void batterySliderDefaultsToTenAndSavesWhereItIsLetGo() {
        // Opening the screen with nothing saved writes the default 10 to MinimumPower.
        assertEquals("10", GlobalData.getSharedData("MinimumPower"));
        assertEquals("10%", text(activity, R.id.jindu_text));
        SeekBar seekBar = activity.findViewById(R.id.seekbar_dianliang);
        seekBar.setProgress(25);
        // The value is saved in onStopTrackingTouch, which a real drag fires on release and which
        // the test calls itself.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("25", GlobalData.getSharedData("MinimumPower"));
        assertEquals("25%", text(activity, R.id.jindu_text));
    }

    @Test
    public void phoneNumbersAreRequiredThenSaved() {
        int[][] rows = {{R.id.shoujihao_l, R.id.shoujihao_text}, {R.id.zhurenshoujihao_l, R.id.zhurenshoujihao_text}};
        String[] keys = {"PHONE", "MASTER_PHONE"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals("点击设置", text(activity, rows[i][1]));
            activity.findViewById(rows[i][0]).performClick();
            Dialog dialog = dialog();
            // Pressing OK with an empty field shows a toast and the dialog stays open.
            press(dialog, android.R.id.button1);
            assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            // Gives 13800000000 for i = 0 and 13800000001 for i = 1.
            type(dialog, R.id.editText, "1380000000" + i);
            press(dialog, android.R.id.button1);
            assertFalse(dialog.isShowing());
            assertEquals("1380000000" + i, GlobalData.getSharedData(keys[i]));
            assertEquals("1380000000" + i, text(activity, rows[i][1]));
        }
        // Saving a number also updates Const, which SetSharedData alone would not do.
        assertEquals("13800000000", Const.PHONE);
        assertEquals("13800000001", Const.MASTER_PHONE);
    }

    @Test
    public void remoteCommandHelpAndDeviceTag() {
        activity.findViewById(R.id.zhilingshuoming_l).performClick();
        // The help dialog lists the remote commands, #battery among them.
        assertTrue(text(dialog(), android.R.id.message).contains("#battery"));

        // With no MODEL saved, the tag falls back to the device model, which Robolectric reports
        // as robolectric.
        assertEquals("robolectric", text(activity, R.id.benjibiaoshi_text));
        activity.findViewById(R.id.benjibiaoshi_l).performClick();
        Dialog dialog = dialog();
        assertEquals("robolectric", text(dialog, R.id.editText));
        // An empty tag is saved as "", and the row falls back to the device model again.
        type(dialog, R.id.editText, "");
        press(dialog, android.R.id.button1);
        assertEquals("", GlobalData.getSharedData("MODEL"));
        assertEquals("robolectric", text(activity, R.id.benjibiaoshi_text));

        activity.findViewById(R.id.benjibiaoshi_l).performClick();
        dialog = dialog();
        type(dialog, R.id.editText, "书房");
        press(dialog, android.R.id.button1);
        assertEquals("书房", GlobalData.getSharedData("MODEL"));
        assertEquals("书房", text(activity, R.id.benjibiaoshi_text));
    }

    @Test
    public void appNotificationsAskForTheAccessibilityService() {
        // Turning the switch on saves "0" at once and opens an alert asking for the accessibility
        // service.
        activity.findViewById(R.id.yingyongtongzhi_switch).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0", GlobalData.getSharedData("APPLICATION_SWITCH"));
        // Declining turns the switch back off and hides the app list row.
        press(prompt, android.R.id.button1); // 我不想用了
        assertEquals("1", GlobalData.getSharedData("APPLICATION_SWITCH"));
        assertEquals("关闭", text(activity, R.id.yingyongtongzhi_text));
        assertEquals(View.GONE, activity.findViewById(R.id.yingyongtongzhi_l).getVisibility());

        activity.findViewById(R.id.yingyongtongzhi_switch).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), android.R.id.button2); // 去开启
        // The other button opens the system accessibility settings.
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // When the screen resumes and the service is still off, the prompt shows again.
        controller.pause().resume();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("转发应用通知需要开启辅助功能的小转发服务", shadowOf(prompt).getMessage().toString());

        // The app list row opens the installed-app list screen.
        activity.findViewById(R.id.yingyongtongzhi_l).performClick();
        assertEquals(Application_list_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
