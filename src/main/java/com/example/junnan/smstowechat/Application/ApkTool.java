/*
 * Turns the package manager's list of installed applications into app-list rows, one per app
 * without the system flag. The istop, title and isjianting fields of each row stay at their
 * defaults.
 */
package com.example.junnan.smstowechat.Application;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class ApkTool {

    /**
     * The apps the user installed (system apps left out), each with its label, package name and
     * icon.
     */
    public static List<single_application_Info> scanLocalInstallAppList(PackageManager packageManager) {
        ArrayList<single_application_Info> applications = new ArrayList<>();
        // Flags 0 asks for no optional metadata. Rows follow the order in which the package
        // manager returns the apps.
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // The flag is tested bitwise because flags packs many booleans into one int.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            single_application_Info application = new single_application_Info();
            // loadLabel returns a CharSequence, so the label is converted for the String field.
            application.appName = info.loadLabel(packageManager).toString();
            application.packageName = info.packageName;
            application.image = info.loadIcon(packageManager);
            applications.add(application);
        }
        return applications;
    }
}
