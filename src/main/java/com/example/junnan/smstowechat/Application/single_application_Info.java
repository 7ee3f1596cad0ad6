package com.example.junnan.smstowechat.Application;

import android.graphics.drawable.Drawable;

/**
 * One row of the app list: a section header (istop, title) or an installed app.
 */
public class single_application_Info {
    public String title;
    public boolean istop;
    public String appName;
    public String packageName;
    public Drawable image;
    public boolean isjianting;
}
