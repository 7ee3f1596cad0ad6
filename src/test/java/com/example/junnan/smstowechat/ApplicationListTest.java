/*
 * A Robolectric test of the installed-app list. It installs two user apps and one system app into
 * the shadow package manager, saves one of them as monitored and reloads the settings. It then
 * checks the header-grouped rows, switches on the unmonitored app and checks that it moves into
 * the monitored group and that the choice survives another reload.
 */
package com.example.junnan.smstowechat;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;

import com.example.junnan.smstowechat.Application.Application_ListAdatpter;
import com.example.junnan.smstowechat.Application.Application_list_Activity;
import com.example.junnan.smstowechat.Application.single_application_Info;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.xiaozhuanfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app list: installed apps grouped 已监听 / 未监听, a switch saves APPLICATION and regroups. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationListTest {

    /**
     * Installs a fake package. nonLocalizedLabel supplies the label the app list shows, and flags
     * decides whether the app counts as a system app.
     */
    private static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Flattens the adapter rows to strings: a header row gives its title and an app row gives its
     * name.
     */
    private static List<String> rows(Application_ListAdatpter adapter) {
        List<String> rows = new ArrayList<>();
        for (single_application_Info row : adapter.datas) {
            rows.add(row.istop ? row.title : row.appName);
        }
        return rows;
    }

    @Test
    public void installedAppsAreGroupedAndASwitchMovesOne() throws Exception {
        install("com.example.chat", "Chat", 0);
        install("com.example.mail", "Mail", 0);
        install("com.example.settings", "SystemSettings", ApplicationInfo.FLAG_SYSTEM);
        GlobalData.SetSharedData("APPLICATION", "{\"com.example.mail\":\"Mail\"}");
        // Reloads the settings so the saved APPLICATION entry is in IsMonitor before the activity
        // builds its list.
        TestSupport.restart();

        Application_list_Activity activity = Robolectric.buildActivity(Application_list_Activity.class).setup().get();
        final RecyclerView recycler = activity.findViewById(R.id.recycler_application);
        final Application_ListAdatpter adapter = (Application_ListAdatpter) recycler.getAdapter();
        // Waits for rows instead of assuming the list is filled during setup.
        TestSupport.waitFor(() -> adapter.getItemCount() > 0);
        List<String> rows = rows(adapter);
        assertEquals("[已监听, Mail, 未监听]", rows.subList(0, 3).toString());
        // Five rows: two headers, Mail, Chat and the app under test itself, which is also a user
        // app. The system app is filtered out.
        assertEquals(rows.toString(), 5, rows.size()); // Chat and this app, not the system app
        int chat = rows.indexOf("Chat");

        // The recycler must be laid out before view holders can be fetched by position.
        TestSupport.layout(recycler);
        recycler.findViewHolderForAdapterPosition(chat).itemView.findViewById(R.id.switch_right).performClick();
        // Runs pending work so the regrouping after the click has finished.
        TestSupport.idle();

        assertEquals("[已监听, Mail, Chat, 未监听]", rows(adapter).subList(0, 4).toString());
        // Clearing first proves the values come back from the saved APPLICATION and not from
        // memory.
        Const.IsMonitor.clear();
        TestSupport.restart(); // APPLICATION was saved
        assertEquals("Chat", Const.IsMonitor.get("com.example.chat"));
        assertEquals("Mail", Const.IsMonitor.get("com.example.mail"));
    }
}
