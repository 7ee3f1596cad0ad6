/*
 * Two Robolectric tests of start-up. The first saves a few settings, reloads them and checks that
 * the launcher screen shows them. The second saves a value for every public String and boolean
 * field of Const by reflection and checks that the reload restores each one. Both depend on
 * TestSupport.restart reading shared preferences back into Const, so a Const field with no
 * matching read in ReadSettings fails the second test.
 */
package com.example.junnan.smstowechat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.xiaozhuanfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import static com.example.junnan.smstowechat.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start, as its launcher starts it: the MAIN/LAUNCHER activity is resolved from the
 * manifest, started, and its screen written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class StartTest {

    @Test
    public void launcherScreenShowsTheSavedSettings() throws Exception {
        // TYPE "4" should show as the 钉钉 label and MinimumPower "30" as 30%.
        GlobalData.SetSharedData("TYPE", "4");
        GlobalData.SetSharedData("SMS_SWITCH", "0");
        GlobalData.SetSharedData("MODEL", "书房");
        GlobalData.SetSharedData("MinimumPower", "30");
        TestSupport.restart();

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the manifest makes the test start whichever activity is declared as
        // the launcher, rather than naming one.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // NATIVE graphics mode and the fixed w360dp-h800dp qualifier give the screenshot a set
        // size.
        TestSupport.png(activity.getWindow().getDecorView(), "start");

        assertEquals("钉钉", text(activity, R.id.zhuanfamoshi_text));
        assertEquals("开启", text(activity, R.id.duanxin_text));
        assertEquals("关闭", text(activity, R.id.weijielaidian_text));
        assertEquals("书房", text(activity, R.id.benjibiaoshi_text));
        assertEquals("30%", text(activity, R.id.jindu_text));
        // The battery slider row stays hidden because BATTERY_SWITCH was not saved as on.
        assertEquals(View.GONE, activity.findViewById(R.id.seekbar_l).getVisibility());
    }

    @Test
    public void everySavedSettingIsReadBackAtRestart() throws Exception {
        // getFields returns only public fields, and the type checks skip the HashMap fields, which
        // are filled from CUSTOM_DATA and APPLICATION below.
        for (Field field : Const.class.getFields()) {
            if (field.getType() == String.class) {
                GlobalData.SetSharedData(field.getName(), "saved " + field.getName());
                // Blanking the in-memory value first means the check below sees what the reload
                // read, not a leftover.
                field.set(null, "");
            } else if (field.getType() == boolean.class) {
                GlobalData.SetSharedData(field.getName(), "0");
                field.set(null, false);
            }
        }
        // TYPE and CUSTOM_DATA are overwritten with real values, because CUSTOM_DATA must parse as
        // JSON and TYPE is checked by value.
        GlobalData.SetSharedData("TYPE", "3");
        GlobalData.SetSharedData("CUSTOM_DATA", "[{\"type\":\"1\",\"typename\":\"Body\"},"
                + "{\"key\":\"msg\",\"value\":\"%CONTENT\",\"type\":\"3\"},"
                + "{\"key\":\"Token\",\"value\":\"abc\",\"type\":\"2\"}]");
        GlobalData.SetSharedData("APPLICATION", "{\"com.example.chat\":\"Chat\"}");
        TestSupport.restart();

        for (Field field : Const.class.getFields()) {
            // These two fields are skipped here because they no longer hold the "saved " text.
            if (field.getType() == String.class && !field.getName().matches("TYPE|CUSTOM_DATA")) {
                assertEquals("saved " + field.getName(), field.get(null));
            } else if (field.getType() == boolean.class) {
                assertTrue(field.getName(), field.getBoolean(null));
            }
        }
        assertEquals("3", Const.TYPE);
        assertEquals("%CONTENT", Const.hashMap_body.get("msg").value);
        assertEquals("abc", Const.hashMap_header.get("Token").value);
        // Only the type "3" row goes into hashMap_body, and the type "1" title row is skipped.
        assertEquals(1, Const.hashMap_body.size()); // the title row is not an entry
        assertEquals("Chat", Const.IsMonitor.get("com.example.chat"));

        // An empty saved TYPE must read back as "1".
        GlobalData.SetSharedData("TYPE", "");
        TestSupport.restart();
        assertEquals("1", Const.TYPE);
    }
}
