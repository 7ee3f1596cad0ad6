/*
 * Shows installed apps in a RecyclerView as header rows and app rows, chosen per item by its istop
 * flag. Each app row has a switch. A click on it adds or removes the app's package name in the
 * shared map Const.IsMonitor, stores the whole map under the "APPLICATION" key, and sends the
 * "REFRESH_MONITOR" broadcast so the listing activity regroups the rows. The item list is the
 * caller's own list object, so the caller changes it in place and then notifies the adapter.
 */
package com.example.junnan.smstowechat.Application;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Util.Tools;
import com.example.junnan.xiaozhuanfa.R;

import java.util.ArrayList;

public class Application_ListAdatpter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The constructor replaces this with the caller's list, and the adapter never adds or removes
     * items itself.
     */
    public ArrayList<single_application_Info> datas = new ArrayList<>();

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder: header rows
     * use 0 and app rows use 1.
     */
    public int VIEW_TOP = 0;
    public int VIEW_CONTENT = 1;

    /**
     * Used only as the sender of the refresh broadcast from switch clicks.
     */
    public Context mcontent;

    public Application_ListAdatpter(Context context,ArrayList<single_application_Info> data)
    {
        mcontent = context;
        datas = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;

        if(viewType==VIEW_TOP)
        {
            //顶部
            View view = View.inflate(parent.getContext(),  R.layout.application_item_top,null );
            holder = new ViewHolder_top(view);
        }
        else
        {
            //内容
            View view = View.inflate(parent.getContext(),  R.layout.application_item,null );
            holder = new ViewHolder_content(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The position indexes straight into datas, so the caller must notify the adapter after
        // any change to that list or this lookup can go out of range.
        final single_application_Info data = datas.get(position);

        // Only one of the two holder classes can match, because onCreateViewHolder creates exactly
        // one kind per view type.
        if(holder instanceof ViewHolder_top)
        {
            ViewHolder_top viewHolder = (ViewHolder_top) holder;
            viewHolder.title.setText(data.title);
        }

        if(holder instanceof ViewHolder_content)
        {
            ViewHolder_content viewHolder = (ViewHolder_content) holder;
            viewHolder.name.setText(data.appName);

            // Clearing the icon when the item has no image keeps a recycled row from showing the
            // icon of the app it last displayed.
            if(data.image!=null)
               viewHolder.icon.setImageDrawable(data.image);
            else
               viewHolder.icon.setImageDrawable(null);

            //监听
            viewHolder.switch_right.setChecked(data.isjianting);
            // A click listener is used instead of a checked-change listener, so the setChecked
            // call above saves nothing while binding. By the time onClick runs, the switch already
            // holds its new state. Example: the switch was on for a package in the map, the user
            // taps it, isChecked() returns false, and the package is removed.
            viewHolder.switch_right.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SwitchCompat switchCompat = (SwitchCompat)v;
                    // The containsKey guards make repeated taps harmless, because adding a present
                    // key or removing an absent one leaves the map as it was.
                    if(switchCompat.isChecked())
                    {
                        if(!Const.IsMonitor.containsKey(data.packageName))
                        {
                            //保存
                            Const.IsMonitor.put(data.packageName,data.appName);
                        }
                    }
                    else
                    {
                        if(Const.IsMonitor.containsKey(data.packageName))
                        {
                            //保存
                            Const.IsMonitor.remove(data.packageName);
                        }
                    }
                    //保存到本地
                    String application = Tools.Hash2StrJson(Const.IsMonitor);
                    // The whole map is written on each click, so the stored value matches
                    // Const.IsMonitor. The item's isjianting is not touched here; the broadcast's
                    // receiver recomputes it from the map.
                    GlobalData.SetSharedData("APPLICATION",application);
                    //通知另一个页面刷新
                    Tools.SendBroadCast(mcontent,"REFRESH_MONITOR");

                }
            });

            viewHolder.view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                }
            });
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        single_application_Info accessory= datas.get(position);

        // Only istop picks the row type. Header rows use title, and app rows use appName, image
        // and packageName.
        return accessory.istop?VIEW_TOP:VIEW_CONTENT;
    }

    @Override
    public int getItemCount()
    {
        return datas.size();
    }

    /**
     * Caches the header row's title view so binding does not repeat the lookup.
     */
    public static class ViewHolder_top extends RecyclerView.ViewHolder
    {
        public View view;
        public TextView title;

        public ViewHolder_top(View itemView)
        {
            super(itemView);
            view = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Caches the icon, name and switch views of an app row so each bind only sets their values.
     */
    public static class ViewHolder_content extends RecyclerView.ViewHolder
    {
        public View view;
        public ImageView icon;
        public TextView name;
        public SwitchCompat switch_right;

        public ViewHolder_content(View itemView)
        {
            super(itemView);
            view = itemView;

            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            switch_right = (SwitchCompat) itemView.findViewById(R.id.switch_right);

        }
    }
}
