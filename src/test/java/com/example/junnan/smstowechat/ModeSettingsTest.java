/*
 * Robolectric tests of the forwarding-mode screen. Each test starts from freshly reloaded settings
 * and a new ModeSettings_Activity. The helpers drive the screen as a user would: tap a row, pick
 * an option in the dialog that opens, fill fields and press the positive button. The tests check
 * what is saved in shared preferences, which views show for each mode, and how the custom POST
 * list orders, adds and deletes entries.
 */
package com.example.junnan.smstowechat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.junnan.smstowechat.CustomPost.CustomPost_Adapter;
import com.example.junnan.smstowechat.CustomPost.single_post_Info;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Setting.ModeSettings_Activity;
import com.example.junnan.smstowechat.Setting.Settings_Activity;
import com.example.junnan.xiaozhuanfa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.example.junnan.smstowechat.TestSupport.dialog;
import static com.example.junnan.smstowechat.TestSupport.press;
import static com.example.junnan.smstowechat.TestSupport.text;
import static com.example.junnan.smstowechat.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forwarding-mode screen: mode choice, keys, mail settings and custom POST entries. */
@RunWith(RobolectricTestRunner.class)
public class ModeSettingsTest {

    private ModeSettings_Activity activity;

    @Before
    public void start() {
        TestSupport.restart();
        activity = Robolectric.buildActivity(ModeSettings_Activity.class).setup().get();
    }

    /**
     * Opens the mode dialog and taps the option with the given view id in the dialog just shown.
     */
    private void chooseMode(int option) {
        activity.findViewById(R.id.mode_r).performClick();
        dialog().findViewById(option).performClick();
    }

    /**
     * Adding takes two dialogs: the first picks header or body by view id and the second takes key
     * and value. button1 is the positive button.
     */
    private void add(int kind, String key, String value) {
        activity.findViewById(R.id.add_r).performClick();
        dialog().findViewById(kind).performClick();
        Dialog dialog = dialog();
        type(dialog, R.id.editText_key, key);
        type(dialog, R.id.editText_value, value);
        press(dialog, android.R.id.button1);
    }

    @Test
    public void modeRowOpensTheModeScreenAndTheChosenModeShowsBack() {
        // A separate settings screen checks the mode label both before the mode screen runs and
        // after its result comes back.
        Activity settings = Robolectric.buildActivity(Settings_Activity.class).setup().get();
        // With no TYPE saved, ReadSettings falls back to "1", which is shown by its label.
        assertEquals("Server酱", text(settings, R.id.zhuanfamoshi_text));
        settings.findViewById(R.id.zhuanfamoshi_l).performClick();
        // The settings row has to start the mode screen for a result, because the result is what
        // refreshes the label in the final step.
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(ModeSettings_Activity.class.getName(), intent.getComponent().getClassName());

        chooseMode(R.id.telegram_l);
        // Choosing a mode saves it at once, and the telegram option saves "2".
        assertEquals("2", GlobalData.getSharedData("TYPE"));
        assertEquals("当前模式：Telegram", text(activity, R.id.mode_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.server_l).getVisibility());
        // The modes share one key field and only its hint changes.
        assertEquals("输入CHATID", ((EditText) activity.findViewById(R.id.key_edit)).getHint().toString());

        chooseMode(R.id.mail_l);
        // The mail mode hides the key row and shows the mail rows.
        assertEquals(View.GONE, activity.findViewById(R.id.server_l).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mail_l).getVisibility());

        chooseMode(R.id.custom_l);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_l).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_r).getVisibility());
        // In custom mode the add row shows and pz_r is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.pz_r).getVisibility());

        // Even a cancelled result refreshes the label, which now shows the last mode chosen.
        shadowOf(settings).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("自定义Post", text(settings, R.id.zhuanfamoshi_text));
    }

    @Test
    public void keyFieldSavesIntoTheCurrentModesSetting() {
        // Paired arrays: text typed under option i is saved to keys[i].
        int[] options = {R.id.server_l, R.id.telegram_l, R.id.dingding_l};
        String[] keys = {"KEY", "CHAT_ID", "ACCESS_TOKEN"};
        for (int i = 0; i < keys.length; i++) {
            chooseMode(options[i]);
            // Each mode's field starts empty, so text typed under one mode does not carry over to
            // the next.
            assertEquals("", text(activity, R.id.key_edit));
            ((EditText) activity.findViewById(R.id.key_edit)).setText("key" + i);
        }
        for (int i = 0; i < keys.length; i++) {
            // Each value was saved as it was typed, with no save button pressed.
            assertEquals("key" + i, GlobalData.getSharedData(keys[i]));
        }
        chooseMode(R.id.server_l);
        // Switching back shows the key saved for that mode.
        assertEquals("key0", text(activity, R.id.key_edit));
    }

    @Test
    public void mailServerAccountAndTargetAreSaved() {
        chooseMode(R.id.mail_l);
        // The placeholder stays until a mail server is saved.
        assertEquals("点击设置", text(activity, R.id.fuwuqi_text));
        activity.findViewById(R.id.fuwuqi_l).performClick();
        // Picking a server saves both the host and a display name, and the row shows the display
        // name.
        dialog().findViewById(R.id.text_163_email).performClick();
        assertEquals("smtp.163.com", GlobalData.getSharedData("EMAIL_SERVICER"));
        assertEquals("163邮箱", GlobalData.getSharedData("EMAIL_TYPE"));
        assertEquals("163邮箱", text(activity, R.id.fuwuqi_text));

        activity.findViewById(R.id.sendmail_l).performClick();
        Dialog dialog = dialog();
        type(dialog, R.id.editText_account, "me@example.com");
        type(dialog, R.id.editText_password, "secret");
        press(dialog, android.R.id.button1);
        assertEquals("me@example.com", GlobalData.getSharedData("EMAIL_ACCOUNT"));
        assertEquals("secret", GlobalData.getSharedData("EMAIL_PASSWORD"));
        // The row shows the account, not the password.
        assertEquals("me@example.com", text(activity, R.id.sendmail_text));

        activity.findViewById(R.id.tomail_l).performClick();
        dialog = dialog();
        type(dialog, R.id.dialog_edit, "you@example.com");
        press(dialog, android.R.id.button1);
        assertEquals("you@example.com", GlobalData.getSharedData("EMAIL_TO_ACCOUNT"));
        assertEquals("you@example.com", text(activity, R.id.tomail_text));
    }

    @Test
    public void customEntriesAreAddedListedDeletedAndSaved() {
        chooseMode(R.id.custom_l);
        RecyclerView recycler = activity.findViewById(R.id.headers_recyler);
        // Position 1 is the URL field, just below the Url title row.
        TestSupport.layout(recycler);
        ((EditText) recycler.findViewHolderForAdapterPosition(1).itemView).setText("http://localhost/hook?a=%TITLE");
        // The URL is saved as typed, with the % placeholder kept literally.
        assertEquals("http://localhost/hook?a=%TITLE", GlobalData.getSharedData("CUSTOM_URL"));

        add(R.id.text_header, "Token", "abc");
        add(R.id.text_body, "text", "%CONTENT");
        // This entry has an empty key and is not added: the rows checked below hold only Token and
        // text.
        add(R.id.text_body, "", "no key");
        List<String> rows = new ArrayList<>();
        for (single_post_Info row : ((CustomPost_Adapter) recycler.getAdapter()).datas) {
            // Title rows are shown by typename and entry rows as key=value. The URL row has
            // neither key nor value, which gives null=null.
            rows.add(row.typename != null ? row.typename : row.key + "=" + row.value);
        }
        // The Body section comes before Headers even though the header was added first.
        assertEquals("[Url, null=null, Body, text=%CONTENT, Headers, Token=abc]", rows.toString());
        // CUSTOM_DATA holds the whole list as JSON and is saved after each add.
        assertTrue(GlobalData.getSharedData("CUSTOM_DATA").contains("\"key\":\"Token\""));

        TestSupport.layout(recycler);
        // Position 3 is the text=%CONTENT body entry.
        recycler.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.del_img).performClick();
        assertEquals(0, Const.hashMap_body.size());
        // A section left with no entries loses its title row too, so six rows become four.
        assertEquals(4, recycler.getAdapter().getItemCount());
        // The saved CUSTOM_DATA is rewritten without the deleted entry.
        assertFalse(GlobalData.getSharedData("CUSTOM_DATA").contains("%CONTENT"));
    }
}
