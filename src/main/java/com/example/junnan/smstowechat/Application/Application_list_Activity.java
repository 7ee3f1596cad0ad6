/*
 * Lists installed apps in two groups: those whose package name is a key in Const.IsMonitor and
 * those that are not, each led by a header row when it has any apps. onCreate attaches an adapter
 * over applicationdatas, registers for the "REFRESH_MONITOR" broadcast and starts a background
 * scan of installed apps, whose result is grouped on the UI thread. When the adapter's switches
 * change Const.IsMonitor and broadcast, RefreshMonitor regroups the rows already loaded without
 * scanning again. Every change empties and refills applicationdatas in place before
 * notifyDataSetChanged, because the adapter reads that same list.
 */
package com.example.junnan.smstowechat.Application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.xiaozhuanfa.R;

import java.util.ArrayList;

public class Application_list_Activity extends AppCompatActivity {
    /**
     * This is the same list object as the adapter's datas. Assigning a new list to this field
     * would leave the adapter showing the old one.
     */
    private ArrayList<single_application_Info> applicationdatas = new ArrayList<single_application_Info>();
    /**
     * Scratch buckets filled during grouping: apps that are in Const.IsMonitor and apps that are
     * not, each kept in the order met.
     */
    private ArrayList<single_application_Info> yijiantingdatas = new ArrayList<>();
    private ArrayList<single_application_Info> weijiantingdatas = new ArrayList<>();
    private RecyclerView recycler_application;
    private Application_ListAdatpter application_adatpter;
    private ImageView fanhui_img;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the rows are regrouped only while
     * this activity exists.
     */
    private BroadcastReceiver BoradcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if ("REFRESH_MONITOR".equals(action))
            {
                RefreshMonitor();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application_main_activity);

        //注册广播
        registerBoradcast();
        //返回
        fanhui_img =(ImageView)findViewById(R.id.fanhui_img);
        fanhui_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recycler_application = (RecyclerView) findViewById(R.id.recycler_application);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置 RecyclerView 布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_application.setLayoutManager(layoutManager);
        //设置 adapter
        application_adatpter = new Application_ListAdatpter(this,applicationdatas);
        // The adapter is set before the scan starts, because onPostExecute notifies this adapter
        // once the result arrives.
        recycler_application.setAdapter(application_adatpter);

        //获取数据
        GetapplicationData();
    }

    public void registerBoradcast()
    {
        IntentFilter myIntentFilter = new IntentFilter();
        //注册广播
        myIntentFilter.addAction("REFRESH_MONITOR");
        registerReceiver(BoradcastReceiver,myIntentFilter);
    }

    /**
     * Undoes the registration made in onCreate. Both calls must stay paired one to one, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    protected void onDestroy()
    {
        //注销广播
        unregisterReceiver(BoradcastReceiver);
        super.onDestroy();
    }

    private void GetapplicationData()
    {
        applicationAsyncTask Task = new applicationAsyncTask();
        Task.execute();
    }

    private void RefreshMonitor()
    {
        // The buckets are emptied first because they still hold the previous grouping.
        yijiantingdatas.clear();
        weijiantingdatas.clear();

        for(int i=0;i<applicationdatas.size();i++)
        {
            single_application_Info application = applicationdatas.get(i);
            // Header rows are skipped here and rebuilt below, so headers never pile up across
            // refreshes.
            if(application.istop)
                continue;

            // Setting isjianting to match the map makes each switch show the right state on its
            // next bind. Example: rows are [header, A, header, B, C] with A in the map. After B's
            // switch is turned on, the map holds A and B, the buckets become [A, B] and [C], and
            // the list is rebuilt as [header, A, B, header, C].
            if(Const.IsMonitor.containsKey(application.packageName))
            {
                application.isjianting = true;
                yijiantingdatas.add(application);
            }
            else
            {
                application.isjianting = false;
                weijiantingdatas.add(application);
            }
        }
        // Emptied only after the loop, which reads from this list.
        applicationdatas.clear();
        //如果有已监听应用
        if(yijiantingdatas.size()>0)
        {
            // A group header is added only when its bucket is non-empty, so an empty group shows
            // neither header nor rows.
            single_application_Info top_yes = new single_application_Info();
            top_yes.title = "已监听";
            top_yes.istop = true;
            applicationdatas.add(top_yes);
            applicationdatas.addAll(yijiantingdatas);
        }

        //如果有未监听应用
        if(weijiantingdatas.size()>0)
        {
            single_application_Info top_no = new single_application_Info();
            top_no.istop = true;
            top_no.title = "未监听";
            applicationdatas.add(top_no);
            applicationdatas.addAll(weijiantingdatas);
        }

        //刷新
        application_adatpter.notifyDataSetChanged();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

    }

    /**
     * Queries installed apps off the UI thread and groups the result back on it into the same
     * buckets and list that RefreshMonitor uses.
     */
    private class applicationAsyncTask extends
            AsyncTask<ArrayList<single_application_Info>, Void, ArrayList<single_application_Info>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<single_application_Info> doInBackground(ArrayList<single_application_Info>... params)
        {
            // doInBackground runs on a worker thread, so the package manager query here does not
            // block the screen.
            PackageManager packageManager = getPackageManager();

            // The cast requires the returned list to be an ArrayList; any other List type throws
            // ClassCastException.
            ArrayList<single_application_Info> application_infos = (ArrayList<single_application_Info>) ApkTool.scanLocalInstallAppList(packageManager);
            return application_infos;
        }

        @Override
        protected void onPostExecute(ArrayList<single_application_Info> result)
        {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so changing the adapter's list here is allowed.
            // A null result leaves the list empty.
            if(result!=null)
            {
                for(int i=0;i<result.size();i++)
                {
                    single_application_Info application = result.get(i);

                    // This is the same grouping as RefreshMonitor. A fresh scan result holds no
                    // header rows, so no istop check is needed here.
                    if(Const.IsMonitor.containsKey(application.packageName))
                    {
                        application.isjianting = true;
                        yijiantingdatas.add(application);
                    }
                    else
                    {
                        application.isjianting = false;
                        weijiantingdatas.add(application);
                    }
                }

                applicationdatas.clear();
                //如果有已监听应用
                if(yijiantingdatas.size()>0)
                {
                    single_application_Info top_yes = new single_application_Info();
                    top_yes.title = "已监听";
                    top_yes.istop = true;
                    applicationdatas.add(top_yes);
                    applicationdatas.addAll(yijiantingdatas);
                }

                //如果有未监听应用
                if(weijiantingdatas.size()>0)
                {
                    single_application_Info top_no = new single_application_Info();
                    top_no.istop = true;
                    top_no.title = "未监听";
                    applicationdatas.add(top_no);
                    applicationdatas.addAll(weijiantingdatas);
                }

                application_adatpter.notifyDataSetChanged();
            }
        }
    }
}
